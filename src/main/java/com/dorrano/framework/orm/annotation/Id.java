package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**  表示一个主键
 * the primary key annotation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
