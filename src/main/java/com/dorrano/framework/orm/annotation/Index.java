package com.dorrano.framework.orm.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**  表示一个索引列
 * the index annotation
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Index {
}
