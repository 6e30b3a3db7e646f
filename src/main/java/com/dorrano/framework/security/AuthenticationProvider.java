package com.dorrano.framework.security;

/**
 * authenticates a call: throws when it is refused
 */
public interface AuthenticationProvider {
  /**
   * returning normally lets the call through; any exception refuses it
   */
  void authenticate(Object target) throws Exception;
}
