/*
 * Kept at runtime for reflection and allowed only on types; value has no default, so a table name
 * must be given.
 */
package com.qualelin.ma.model.app.tool.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定表名<br>
 * <b>可用于整张表</b><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DBTableName {
	String value();// 表名
}
