package com.qualelin.ma.model.app.tool.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表明这个实例要按照主键排序<br>
 *<br>
 * SM_PK_ID asc<br>
 * <b>可用于整张表</b><br>
 * value默认为true，值为false的时候不自动升序排序<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DBAscPKID {
	/**
	 * 是否按主键升序排列<br>
	 * 可用于整张表<br>
	 * 默认为true
	 * 
	 */
	boolean value() default true;
}
