package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 针对Entity定一个的注解
 * the Entity annotation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Entity {
}
