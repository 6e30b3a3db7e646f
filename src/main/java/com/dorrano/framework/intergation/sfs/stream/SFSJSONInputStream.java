/*
 * Exposes a held SFS object as JSON text: getRawData serializes it on every call, both methods
 * lock the instance, and close releases it.
 */
package com.dorrano.framework.intergation.sfs.stream;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.dorrano.framework.context.stream.input.InputStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * an input InputStreamImpl from SFS JSON data
 * 将SFSObject的数据转换为Json的数据
 */
public class SFSJSONInputStream implements InputStream<Serializable> {

  protected ISFSObject parameters;

  public SFSJSONInputStream(ISFSObject parameters) {
    this.parameters = parameters;
  }

  /**
   * get raw data
   */
  public synchronized String getRawData() throws IOException {
    if (parameters == null) {
      return "";
    }
    return parameters.toJson();
  }

  /**
   * close the stream
   */
  public synchronized void close() {
    // Afterwards getRawData takes the null branch and returns an empty string.
    parameters = null;
  }
}
