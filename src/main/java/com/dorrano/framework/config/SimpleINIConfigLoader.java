/*
 * Reads a Java properties file from the loader's configured path and copies every key and value
 * into the application's parameters, overwriting entries that have the same name.
 */
package com.dorrano.framework.config;

import com.dorrano.framework.context.application.DorraNoApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

public class SimpleINIConfigLoader extends AbstractConfigLoader {
  public SimpleINIConfigLoader() {
  }

  public synchronized void load() throws Exception {
    File file = new File(this.getFilePath());
    // A missing file makes the load fail instead of yielding no parameters.
    if (!file.exists()) {
      throw new Exception("file not found: " + this.getFilePath());
    }
    Properties properties = new Properties();
    try (FileInputStream stream = new FileInputStream(file)) {
      properties.load(stream);
    }
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      DorraNoApplication.getInstance().setParameter((String) entry.getKey(), (Serializable) entry.getValue());
    }
  }
}
