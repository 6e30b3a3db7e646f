package com.dorrano.framework.service;

import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.session.SessionAware;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.PersistenceSessionAware;

import java.io.Serializable;

/**
 * Holds per-call state. ServiceContext creates one instance per call, fills the persistence
 * session and session before invoking, and calls close in a finally block.
 */
public abstract class AbstractPersistenceSessionAwareService extends AbstractService implements StatefulService {
  /**
   * DorraNo ORM persistence session
   */
  protected PersistenceSession persistenceSession;

  /**
   * DorraNo session, not persistent.
   */
  protected Session<Serializable> session;

  /**
   * Returns the ORM persistence session. This method will return the same ORM persistence session
   * before it is closed. After the session is closed, this method will return a null.
   * 
   * @return the ORM persistence session.
   *         Return <code>null</code> when this object's {@link #close} method has been called.
   * @see com.dorrano.framework.orm.session.PersistenceSessionAware#getPersistenceSession()
   */
  @Override
  public synchronized PersistenceSession getPersistenceSession() {
    return persistenceSession;
  }

  /**
   * Sets the ORM persistence session For the object.
   * 
   * @param persistenceSession
   *          the ORM persistence session***USE OPEN ONLY***
   * @return this service
   * @see com.dorrano.framework.orm.session.PersistenceSessionAware#setPersistenceSession(com.dorrano.framework.orm.session.PersistenceSession)
   * 
   */
  @Override
  public synchronized PersistenceSessionAware setPersistenceSession(PersistenceSession
                                                                    persistenceSession) {
    // ServiceContext sets this only when the service is PersistenceSessionAware, with a session it
    // opened and flushes after a successful call.
    this.persistenceSession = persistenceSession;
    return this;
  }

  /**
   * Gets session. After the session is closed, this method will return a null.
   * 
   * @return the session
   * @see com.dorrano.framework.context.session.SessionAware#getSession()
   */
  @Override
  public synchronized Session<Serializable> getSession() {
    return session;
  }

  /**
   * Sets session.
   * 
   * @param session
   *          the session ***USE OPEN ONLY***
   * @return this service
   * @see com.dorrano.framework.context.session.SessionAware#setSession(com.dorrano.framework.context.session.Session)
   * 
   */
  @Override
  public synchronized SessionAware<Serializable> setSession(Session<Serializable> session) {
    this.session = session;
    return this;
  }

  /**
   * closes this session. After the session is closed, the methods {@link #getPersistenceSession} and {@link
   * #getSession}
   * will return <code>null</code>.
   */
  @Override
  public synchronized void close() {
    // Only the references are dropped; the persistence session is neither flushed nor closed here.
    // Under this object's lock, a getter sees either all old values or all nulls.
    persistenceSession = null;
    session = null;
    super.close();
  }
}
