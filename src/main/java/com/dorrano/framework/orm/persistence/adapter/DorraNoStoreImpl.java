/*
 * Wraps a Thrift DBService client behind the KeyValueStore interface, reusing connections from a
 * commons-pool ObjectPool created in the constructor. Each operation converts class names to table
 * names through ClassHelper, borrows a connection, makes one remote call and returns the
 * connection to the pool in a finally block. When the call throws TException, the connection is
 * invalidated and a fresh one is borrowed, for up to maxAttempts tries. Any exception that
 * escapes, including one from borrowing, is wrapped in ORMException.
 */
package com.dorrano.framework.orm.persistence.adapter;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;
import com.dorrano.framework.orm.dataproxy.thrift.DBService;
import com.dorrano.framework.orm.persistence.ClassHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.GenericObjectPoolFactory;
import org.apache.log4j.Logger;
import org.apache.thrift.TException;

/**
 * DorraNo Keyvalue Store.
 *
 */
public class DorraNoStoreImpl implements KeyValueStore {
  /**
   * Endpoint name and port, handed to DorraNoConnPoolFactory when the pool is built; nothing else
   * reads them afterwards.
   */
  private String dpDName;
  private int dpPort;
  /**
   * Shared by every operation; each call holds at most one borrowed connection at a time and
   * either returns or invalidates it.
   */
  private ObjectPool objectPool;

  private static Logger logger = Logger.getLogger(DorraNoStoreImpl.class);

  /**
   * Tries per call, including the first, so a call makes at most 16 remote requests before giving
   * up.
   */
  static final int maxAttempts = 16;

  public DorraNoStoreImpl(String dpDName, int dpPort) {
    this.dpDName = dpDName;
    this.dpPort = dpPort;
    // config object pool
    GenericObjectPool.Config poolConfig = createGenObjectPoolConfig();
    // Pool settings are the commons-pool defaults except the validation flags set in
    // createGenObjectPoolConfig.
    GenericObjectPoolFactory poolFactory = new GenericObjectPoolFactory(
    new DorraNoConnPoolFactory(this.dpDName, this.dpPort), poolConfig);
    objectPool = poolFactory.createPool();
  }

  @Override
  public void delEntity(String className, String key, List<String> indexAttr, String dbName)
  throws ORMException {
    // Null means no connection is held, so the finally block has nothing to return.
    DorraNoConn conn = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          // A failure while borrowing is not a TException, so it skips the retry and goes straight
          // to the outer catch.
          conn = getConnection();
          DBService.Client client = conn.client;
          client.delEntity(ClassHelper.transClassNameToTableName(className), key, indexAttr, dbName);
          return;
        } catch (TException e) {
          // A connection whose call failed is invalidated rather than returned, so the pool
          // destroys it instead of lending the broken transport again.
          dropConnection(conn);
          // Clearing the reference keeps the finally block from returning an object the pool has
          // already invalidated.
          conn = null;
          logger.warn("Connection for delete lost");
          // With i running from 0 to 15, only the sixteenth failure (i == 15) is rethrown; earlier
          // ones fall through to the next attempt.
          if (i == maxAttempts - 1)
            throw e;
        }
        ++i;
      }
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      // Errors while returning the connection are only printed, so they never replace the method's
      // result or its ORMException.
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void delEntityList(String className, List<String> keyList, List<String> indexAttr,
                            String dbName) throws ORMException {
    DorraNoConn conn = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          client.delEntityList(ClassHelper.transClassNameToTableName(className), keyList, indexAttr,
            dbName);
          return;
        } catch (TException e) {
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for delete lost");
          if (i == maxAttempts - 1)
            throw e;
        }
        ++i;
      }
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String getEntity(String className, String key, String dbName) throws ORMException {
    DorraNoConn conn = null;
    // Keeps the latest failure; since each pass either returns or sets it, it is non-null whenever
    // the loop ends.
    TException te = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          // The value is computed before the finally block runs, so the connection goes back to
          // the pool only after the reply has been read.
          return client.getEntity(ClassHelper.transClassNameToTableName(className), key, dbName);
        } catch (TException e) {
          te = e;
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for get lost");
        }
        ++i;
      }
      // Reached only after all 16 attempts threw TException.
      throw te;
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public Map<String, String> getEntityList(String className, List<String> keyList, String dbName)
  throws ORMException {
    DorraNoConn conn = null;
    TException te = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          return client.getEntityList(ClassHelper.transClassNameToTableName(className), keyList,
            dbName);
        } catch (TException e) {
          te = e;
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for get lost");
        }
        ++i;
      }
      throw te;
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void putEntity(String className, String key, String value, String dbName,
                        List<String> indexAttr, List<String> indexValue, List<String> indexType)
  throws ORMException {
    DorraNoConn conn = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          client.putEntity(ClassHelper.transClassNameToTableName(className), key, value, dbName,
            indexAttr, indexValue, indexType);
          return;
        } catch (TException e) {
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for put lost");
          if (i == maxAttempts - 1)
            throw e;
        }
        ++i;
      }
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void putEntityList(String className, List<String> keyList, List<String> valueList,
                            String dbName, List<String> indexAttr, List<List<String>> indexValueList,
                            List<String> indexType) throws ORMException {
    DorraNoConn conn = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          client.putEntityList(ClassHelper.transClassNameToTableName(className), keyList, valueList,
            dbName, indexAttr, indexValueList, indexType);
          return;
        } catch (TException e) {
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for put lost");
          if (i == maxAttempts - 1)
            throw e;
        }
        ++i;
      }
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void putMultiEntityList(List<String> classNameList, List<String> keyList,
                            List<String> valueList, String dbName,
                            List<List<String>> indexAttrList, List<List<String>> indexValueList,
                            List<List<String>> indexTypeList) throws ORMException {
    DorraNoConn conn = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          // The translated name list is rebuilt on each attempt; it matches classNameList by
          // position, while the other lists are passed through unchanged.
          List<String> classNameListTrans = new ArrayList<String>();
          for (String className : classNameList) {
            classNameListTrans.add(ClassHelper.transClassNameToTableName(className));
          }
          client.putMultiEntityList(classNameListTrans, keyList, valueList,
            dbName, indexAttrList, indexValueList, indexTypeList);
          return;
        } catch (TException e) {
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for put lost");
          if (i == maxAttempts - 1)
            throw e;
        }
        ++i;
      }
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public List<String> queryEntityList(String className, Condition condition, String dbName)
  throws ORMException {
    DorraNoConn conn = null;
    TException te = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          return client.queryEntityList(ClassHelper.transClassNameToTableName(className), condition,
            dbName);
        } catch (TException e) {
          te = e;
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for query lost");
        }
        ++i;
      }
      throw te;
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public long countEntities(String className, String indexAttrName, String dbName) throws ORMException {
    DorraNoConn conn = null;
    TException te = null;
    int i = 0;
    try {
      while (i < maxAttempts) {
        try {
          conn = getConnection();
          DBService.Client client = conn.client;
          return client.countEntities(ClassHelper.transClassNameToTableName(className), indexAttrName,
            dbName);
        } catch (TException e) {
          te = e;
          dropConnection(conn);
          conn = null;
          logger.warn("Connection for count lost");
        }
        ++i;
      }
      throw te;
    } catch (Exception e) {
      throw new ORMException(e.getMessage(), e);
    } finally {
      try {
        freeConnection(conn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  

  /**
   * Ignoring null lets callers invoke this unconditionally from finally, whether the borrow failed
   * or the connection was already dropped.
   */
  private void freeConnection(DorraNoConn conn) throws Exception {
    if (conn != null)
      objectPool.returnObject(conn);
  }

  /**
   * Null is ignored, so a connection that was never borrowed is not invalidated.
   */
  private void dropConnection(DorraNoConn conn) throws Exception {
    if (conn != null)
      objectPool.invalidateObject(conn);
  }

  private DorraNoConn getConnection() throws NoSuchElementException, IllegalStateException,
                                       Exception {
    // The cast relies on the pool being built only from DorraNoConnPoolFactory.
    return (DorraNoConn) objectPool.borrowObject();
  }

  private GenericObjectPool.Config createGenObjectPoolConfig() {
    GenericObjectPool.Config config = new GenericObjectPool.Config();
    // Validates connections on borrow and on return through the factory, so stale ones are
    // rejected before use and after use.
    config.testOnBorrow = true;
    config.testOnReturn = true;
    return config;
  }

}
