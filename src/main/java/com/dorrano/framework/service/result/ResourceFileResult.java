/*
 * A FileResult whose bytes come from the classpath instead of the file system.
 */
package com.dorrano.framework.service.result;

import com.dorrano.framework.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * a classpath resource as the result of a call
 */
public class ResourceFileResult extends FileResult {

  public ResourceFileResult(String path) throws IOException {
    // A path without a leading slash resolves relative to this class's package; a missing resource
    // gives null, which is turned into FileNotFoundException.
    InputStream stream = ResourceFileResult.class.getResourceAsStream(path);
    if (stream == null) {
      throw new FileNotFoundException("resource " + path + " not found");
    }
    content = FileUtil.read(stream);
  }
}
