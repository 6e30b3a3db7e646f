package com.dorrano.framework.context.exception;

/**
 * an error of the server
 */
public class ServerException extends Exception {
  /**
   * Carries only a message; no constructor here takes a cause.
   */
  public ServerException(String message) {
    super(message);
  }
}
