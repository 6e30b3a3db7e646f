package com.dorrano.framework.orm.session;

/**
 * an object that is handed a persistence session
 */
public interface PersistenceSessionAware {

  public PersistenceSession getPersistenceSession();

  /**
   * hands this object the session it is to use
   */
  public PersistenceSessionAware setPersistenceSession(PersistenceSession persistenceSession);
}
