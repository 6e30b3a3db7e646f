/*
 * Runtime-retained annotation holding a save type as a free string; the nested Type enum lists
 * REFERENCE and VALUE.
 */
package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 保存键值所用的注解
 * the save annotation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Save {
  public static enum Type {
    REFERENCE, VALUE,
  }

  /**
   * save type
   */
  String type();
}
