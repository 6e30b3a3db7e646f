/*
 * Cache backed by the ORM persistence layer, where each entry is saved as a CacheObject through
 * one lazily opened session shared by the singleton. Writes and removals are flushed at once. A
 * read deletes an expired entry when it finds one, so stale rows stay stored until someone asks
 * for their key.
 */
package com.dorrano.framework.cache;

import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.SessionFactory;

import java.io.Serializable;

public class PersistenceCacheAccess implements CacheAccess {
  private static final PersistenceCacheAccess instance = new PersistenceCacheAccess();

  public static synchronized PersistenceCacheAccess getInstance() {
    return instance;
  }

  private PersistenceCacheAccess() {
  }

  private PersistenceSession persistenceSession;

  /**
   * Synchronized so that concurrent first callers open only one session, which later calls reuse.
   */
  public synchronized PersistenceSession getPersistenceSession() {
    if (persistenceSession == null) {
      persistenceSession = SessionFactory.openSession();
    }
    return persistenceSession;
  }

  public Serializable get(String key) throws Exception {
    CacheObject cacheObject = getPersistenceSession().get(key, CacheObject.class);
    if (cacheObject == null) {
      return null;
    }
    if (cacheObject.getTimeToLive() == 0l) {
      return cacheObject.getValue();
    }
    Long time = System.currentTimeMillis() / 1000;
    // Times are whole seconds, so an entry written at 1000 with a lifetime of 60 is returned up to
    // second 1059 and removed at 1060.
    if (cacheObject.getTimestamp() + cacheObject.getTimeToLive() <= time) {
      // object expired
      getPersistenceSession().remove(cacheObject);
      getPersistenceSession().flush();
      return null;
    } else {
      return cacheObject.getValue();
    }
  }

  public CacheAccess put(String key, Serializable value, Long timeToLive) throws Exception {
    CacheObject cacheObject = new CacheObject();
    cacheObject.setKey(key);
    cacheObject.setValue(value);
    cacheObject.setTimestamp(System.currentTimeMillis() / 1000);
    cacheObject.setTimeToLive(timeToLive);
    getPersistenceSession().put(cacheObject);
    getPersistenceSession().flush();
    return this;
  }

  public CacheAccess put(String key, Serializable value, Integer timeToLive) throws Exception {
    // Adding 0l unboxes the Integer and widens it to a long for the main overload.
    return this.put(key, value, 0l + timeToLive);
  }

  public CacheAccess put(String key, Serializable value) throws Exception {
    return this.put(key, value, 0l);
  }

  public CacheAccess remove(String key) throws Exception {
    CacheObject cacheObject = new CacheObject();
    cacheObject.setKey(key);
    getPersistenceSession().remove(cacheObject);
    getPersistenceSession().flush();
    return this;
  }
}
