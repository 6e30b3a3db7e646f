/*
 * Lets a call through only when the target is SessionAware and its session holds Boolean.TRUE
 * under the authenticated key; otherwise it throws a ClientException.
 */
package com.dorrano.framework.security;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.session.SessionAware;

/**
 * lets a call through only when the session of its service is authenticated
 */
public class SessionAuthenticationProvider implements AuthenticationProvider {

  /**
   * Session parameter key; AuthServiceImpl.doAuth stores Boolean.TRUE under it once a token
   * matches.
   */
  public static final String AUTHENTICATED = "authenticated";

  public void authenticate(Object target) throws Exception {
    Session<?> session = target instanceof SessionAware ? ((SessionAware<?>) target).getSession() : null;
    // The check is strict: a missing session or any other value, a string "true" included, is
    // refused.
    if (session == null || !Boolean.TRUE.equals(session.getParameter(AUTHENTICATED))) {
      throw new ClientException("not authenticated");
    }
  }
}
