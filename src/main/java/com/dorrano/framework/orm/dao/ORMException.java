/*
 * Checked exception for ORM failures, built from a message and optionally an underlying cause.
 */
package com.dorrano.framework.orm.dao;

/** 异常情况下的ORM反馈
 * ORM error feedback
 */
public class ORMException extends Exception {
  public ORMException(String message) {
    super(message);
  }

  public ORMException(String message, Throwable cause) {
    super(message, cause);
  }

}
