package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * how to generate primary keys
 * @see Id
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface GeneratedValue {
  /**
   * generation strategy
   */
  String strategy();
}
