/*
 * A sink that takes output as strings and can be closed.
 */
package com.dorrano.framework.context.stream.output;

import java.io.IOException;
import java.io.Serializable;

public interface OutputStream<T extends Serializable> {
  void output(String data) throws IOException;

  void close();
}
