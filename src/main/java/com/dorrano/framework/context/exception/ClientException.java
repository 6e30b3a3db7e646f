package com.dorrano.framework.context.exception;

/**
 * an error caused by the client's request
 */
public class ClientException extends Exception {
  /**
   * Thrown here for an api that can't be parsed, or for a property with no setter or getter.
   */
  public ClientException(String message) {
    super(message);
  }
}
