package com.dorrano.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * the request methods a service method allows and denies: "ANY" allows all, "none" denies none
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Method {
  /**
   * Neither array has a default; both must be given, even when empty.
   */
  String[] allow();

  String[] deny();
}
