package com.qualelin.ma.model.app.tool.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *本字段是不是主键
 *<br>
 * <b>可用于单个字段</b><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface DBPrimaryKey {
	// value=true；是主键，value=false；不是主键，默认为true；
	boolean value() default true;
}
