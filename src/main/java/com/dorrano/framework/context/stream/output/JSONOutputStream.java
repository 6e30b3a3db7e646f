/*
 * Wraps another output stream and writes each serializable result to it as JSON text.
 */
package com.dorrano.framework.context.stream.output;

import java.io.IOException;
import java.io.Serializable;

import net.sf.json.JSONSerializer;

/**
 * writes results as JSON through an output stream
 */
public class JSONOutputStream implements OutputStream<Serializable> {

  protected OutputStream<Serializable> outputStream;

  public JSONOutputStream(OutputStream<Serializable> outputStream) {
    this.outputStream = outputStream;
  }

  public synchronized OutputStream<Serializable> getOutputStream() {
    return outputStream;
  }

  public synchronized void output(String data) throws IOException {
    outputStream.output(data);
  }

  public synchronized void write(Serializable result) throws IOException {
    // JSONSerializer turns the result into a JSON object or array, and its text goes to the
    // wrapped stream.
    output(JSONSerializer.toJSON(result).toString());
  }

  public synchronized void close() {
    if (outputStream != null) {
      outputStream.close();
    }
    // Clearing the reference makes a second close do nothing.
    outputStream = null;
  }
}
