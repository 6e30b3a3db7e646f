/*
 * Wraps another input stream, passing its raw text through unchanged and parsing that text as a
 * JSON object into a parameter map.
 */
package com.dorrano.framework.context.stream.input;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * parses the raw JSON of an input stream into parameters
 */
public class JSONInputStream implements InputStream<Serializable> {

  protected InputStream<Serializable> inputStream;

  public JSONInputStream(InputStream<Serializable> inputStream) {
    this.inputStream = inputStream;
  }

  public synchronized String getRawData() throws IOException {
    return inputStream.getRawData();
  }

  public synchronized Map<String, Serializable> getParameters() throws IOException {
    String rawData = getRawData();
    // A null, empty or whitespace-only body gives an empty map instead of a parse error.
    if (rawData == null || rawData.trim().length() == 0) {
      return new HashMap<String, Serializable>();
    }
    // A json-lib JSONObject is itself a Map, so the parsed object is returned as the parameters.
    return (Map<String, Serializable>) JSONObject.fromObject(rawData);
  }

  public synchronized void close() {
    if (inputStream != null) {
      inputStream.close();
    }
    // Dropping the reference makes a second close do nothing.
    inputStream = null;
  }
}
