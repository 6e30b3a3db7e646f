/*
 * Lets an object be handed a session; the setter returns the object for chaining.
 */
package com.dorrano.framework.context.session;

import java.io.Serializable;

public interface SessionAware<T extends Serializable> {
  Session<T> getSession();

  SessionAware<T> setSession(Session<T> session);
}
