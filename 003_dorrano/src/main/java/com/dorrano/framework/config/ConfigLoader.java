package com.dorrano.framework.config;

public interface ConfigLoader {
  String getFilePath();

  void setFilePath(String path);

  void load() throws Exception;
}
