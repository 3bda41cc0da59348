package com.qualelin.ma.model.app.tool.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明本字段为序列化排除项
 *<br>
 * <b>可用于单个字段</b><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DBExclude {
	// value=true；不添加到表，value=false；可添加到表，默认为true；
	boolean value() default true;
}
