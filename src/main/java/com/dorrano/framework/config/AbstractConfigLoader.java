package com.dorrano.framework.config;

import java.io.InputStream;

/**
 * a config loader that reads a file path or a stream
 */
public abstract class AbstractConfigLoader implements ConfigLoader {
  /**
   * The path load reads; set it before calling load.
   */
  protected String filePath;

  protected InputStream stream;

  public synchronized String getFilePath() {
    return filePath;
  }

  public synchronized void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public synchronized InputStream getStream() {
    return stream;
  }

  public synchronized void setStream(InputStream stream) {
    this.stream = stream;
  }
}
