/*
 * Kept at runtime so reflection can read it; allowed only on fields, and its value must be given.
 */
package com.qualelin.ma.model.app.tool.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设定字段名，默认为成员变量的名字<br>
 * <b>可用于单个字段</b><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DBColName {
	String value();// 字段名
}
