/*
 * A source of raw text data that can be closed.
 */
package com.dorrano.framework.context.stream.input;

import java.io.IOException;
import java.io.Serializable;

public interface InputStream<T extends Serializable> {
  String getRawData() throws IOException;

  void close();
}
