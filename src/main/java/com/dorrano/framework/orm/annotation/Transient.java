package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the transient annotation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
