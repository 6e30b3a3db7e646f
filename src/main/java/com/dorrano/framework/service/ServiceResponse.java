/*
 * Writes one ServiceResult to the call's JSON output stream, sending a FileResult as raw bytes
 * with HTTP headers when the underlying stream is HTTP; close closes the stream.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.context.stream.output.JSONOutputStream;
import com.dorrano.framework.intergation.http.stream.output.HTTPOutputStream;
import com.dorrano.framework.service.result.FileResult;
import com.dorrano.framework.service.result.ServiceResult;

import java.io.IOException;

/**
 * writes the result of a call: as JSON, or over HTTP a file result as the file
 */
public class ServiceResponse {

  protected JSONOutputStream outputStream;

  public ServiceResponse(JSONOutputStream outputStream) {
    this.outputStream = outputStream;
  }

  public synchronized void write(ServiceResult result) throws IOException {
    // Both conditions are needed: over any other stream a FileResult falls back to its JSON form,
    // with the content as text or Base64.
    if (result instanceof FileResult && outputStream.getOutputStream() instanceof HTTPOutputStream) {
      FileResult file = (FileResult) result;
      HTTPOutputStream http = (HTTPOutputStream) outputStream.getOutputStream();
      http.setHeader("Content-Type", file.getContentType());
      if (file.getContentDisposition() != null) {
        // Disposition "attachment" and file name "a.txt" give the header value attachment;
        // filename="a.txt"; with no disposition the header is not set.
        http.setHeader("Content-Disposition", file.getContentDisposition() + "; filename=\"" + file.getFileName() + "\"");
      }
      http.output(file.getContent());
    } else {
      outputStream.write(result.asResult());
    }
  }

  public synchronized void close() {
    outputStream.close();
  }
}
