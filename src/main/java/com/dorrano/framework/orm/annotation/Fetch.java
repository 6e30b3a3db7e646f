package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**   对需要加载的Entity进行查询所用的注解
 * the fetch annotation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Fetch {
  /**
   * fetch type
   */
  String type();
}
