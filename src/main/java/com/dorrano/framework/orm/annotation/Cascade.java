package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 联级操作
 * cascade operations
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Cascade {
  /**
   * cascade type
   */
  String type();
}
