package com.dorrano.framework.context.application;

import com.dorrano.framework.bean.BeanConfigLoader;
import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.config.SimpleINIConfigLoader;
import com.dorrano.framework.context.Context;
import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.initiator.Initiator;
import com.dorrano.framework.intergation.log4j.Log4jConfigLoader;
import com.dorrano.framework.service.ServiceConfigLoader;
import com.dorrano.service.action.ActionConfigLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * the application: its parameters come from the configuration under the base path
 */
public class DorraNoApplication extends AbstractApplication<Serializable> implements Context {

  public static final String CONF = "/conf/";

  public static final String INI = "dorrano.ini";

  /**
   * ini parameter: class names of the initiators to run at start, separated by commas
   */
  public static final String INITIATOR = "initiator";

  /**
   * The one shared instance. The servlet and the SmartFoxServer extension both start and close
   * this object.
   */
  private static final DorraNoApplication instance = new DorraNoApplication();

  protected String basePath;

  protected List<Destroyable> singletons = new ArrayList<Destroyable>();

  public static DorraNoApplication getInstance() {
    return instance;
  }

  public synchronized String getBasePath() {
    return basePath;
  }

  public synchronized DorraNoApplication setBasePath(String basePath) {
    this.basePath = basePath;
    return this;
  }

  /**
   * a singleton destroyed when the application stops
   */
  public synchronized void addSingleton(Destroyable singleton) {
    singletons.add(singleton);
  }

  /**
   * loads the configuration under the base path's conf/, then runs the initiators the ini names
   */
  public synchronized void start() throws Exception {
    // The base path is joined without a separator check, e.g. "/srv/app" reads
    // "/srv/app/conf/dorrano.ini".
    String conf = basePath + CONF;
    // The ini loads first; a file that doesn't exist is skipped silently.
    load(new SimpleINIConfigLoader(), conf + INI);
    load(new Log4jConfigLoader(), conf + "log4j.properties");
    load(new BeanConfigLoader(), conf + "bean.xml");
    load(new ServiceConfigLoader(), conf + "service.xml");
    load(new ActionConfigLoader(), conf + "action.xml");
    // Initiators run only after every config file has loaded. They run in listed order, e.g. "a.B,
    // c.D" runs B and then D. Each needs a public no-argument constructor, and the first exception
    // aborts start.
    if (hasParameter(INITIATOR)) {
      for (String className : ((String) getParameter(INITIATOR)).split(",")) {
        ((Initiator) Class.forName(className.trim()).newInstance()).init();
      }
    }
  }

  private void load(AbstractConfigLoader loader, String path) throws Exception {
    if (new File(path).exists()) {
      loader.setFilePath(path);
      loader.load();
    }
  }

  /**
   * stops the application: destroys its singletons and forgets its parameters
   */
  public synchronized void close() {
    // Destroys singletons in the order they were added.
    for (Destroyable singleton : singletons) {
      singleton.destroy();
    }
    singletons.clear();
    // The map is replaced, not cleared, so a map taken earlier from getParameters keeps its old
    // entries.
    parameters = new HashMap<String, Serializable>();
  }
}
