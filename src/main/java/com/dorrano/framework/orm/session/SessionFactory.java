package com.dorrano.framework.orm.session;

import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.persistence.adapter.DorraNoStoreImpl;
import com.dorrano.framework.orm.persistence.adapter.KeyValueStore;
import com.dorrano.framework.orm.persistence.adapter.MysqlStoreImpl;

/**
 * opens persistence sessions over the key-value store the application's parameters name; the
 * store is made at the first session and shared until the application stops
 */
public class SessionFactory {

  /**
   * ini parameter: the store, mysql (the default) or dorrano (the data proxy)
   */
  public static final String STORE = "persistence.store";

  public static final String MYSQL_HOST = "mysql.host";

  public static final String MYSQL_PORT = "mysql.port";

  public static final String MYSQL_DB = "mysql.db";

  public static final String MYSQL_USER = "mysql.user";

  public static final String MYSQL_PASSWORD = "mysql.password";

  public static final String DATA_PROXY_HOST = "data_proxy.host";

  public static final String DATA_PROXY_PORT = "data_proxy.port";

  /**
   * ini parameter: the instance (database) the data proxy keeps the entities in
   */
  public static final String DATA_PROXY_INSTANCE_ID = "data_proxy.instance_id";

  private static KeyValueStore store;

  private static String instanceID;

  /**
   * shares the class lock with the destroy hook, so a session never gets a store that is being
   * reset
   */
  public static synchronized PersistenceSession openSession() {
    if (store == null) {
      createStore();
    }
    return new PersistenceSessionImpl(store, instanceID);
  }

  private static void createStore() {
    // the name is matched ignoring case; any other value fails
    String storeName = getParameter(STORE, "mysql");
    if (storeName.equalsIgnoreCase("mysql")) {
      // for mysql the instance id is the database name
      instanceID = getParameter(MYSQL_DB, "dorrano");
      try {
        store = new MysqlStoreImpl(getParameter(MYSQL_HOST, "localhost"),
            getParameter(MYSQL_PORT, "3306"), instanceID, getParameter(MYSQL_USER, "root"),
            getParameter(MYSQL_PASSWORD, ""));
      } catch (ClassNotFoundException e) {
        // rethrown unchecked because openSession declares no exception; store stays null, so the
        // next openSession tries again
        throw new IllegalStateException(e.getMessage(), e);
      }
    } else if (storeName.equalsIgnoreCase("dorrano")) {
      String host = getParameter(DATA_PROXY_HOST, null);
      // the data proxy has no default host
      if (host == null) {
        throw new IllegalStateException("missing dataproxy host configuration");
      }
      instanceID = getParameter(DATA_PROXY_INSTANCE_ID, "");
      // a port that is not a number throws NumberFormatException here
      store = new DorraNoStoreImpl(host, Integer.parseInt(getParameter(DATA_PROXY_PORT, "9091")));
    } else {
      // store stays null, so every openSession fails the same way until the parameter changes
      throw new IllegalStateException("unknown " + STORE + ": " + storeName);
    }

    // forget the store when the application stops: its next start reads the configuration again
    DorraNoApplication.getInstance().addSingleton(new Destroyable() {
      public void destroy() {
        synchronized (SessionFactory.class) {
          store = null;
          instanceID = null;
        }
      }
    });
  }

  private static String getParameter(String name, String defaultValue) {
    DorraNoApplication app = DorraNoApplication.getInstance();
    if (!app.hasParameter(name)) {
      return defaultValue;
    }
    // a present value is trimmed and must be a String; only a missing parameter takes the default
    return ((String) app.getParameter(name)).trim();
  }
}
