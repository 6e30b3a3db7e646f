/*
 * Holds a file's bytes with its name, content type and disposition; ServiceResponse either sends
 * the bytes directly over HTTP or, over other streams, writes the map that asResult builds.
 */
package com.dorrano.framework.service.result;

import com.dorrano.framework.util.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.iharder.Base64;

/**
 * a file on disk as the result of a call
 */
public class FileResult implements ServiceResult {

  protected String fileName;
  protected String contentType;
  protected String contentDisposition;
  protected byte[] content;

  /**
   * Lets subclasses such as ResourceFileResult fill content from another source.
   */
  protected FileResult() {
  }

  /**
   * Only the content is set; name, type and disposition stay null until their setters are called.
   */
  public FileResult(String path) throws IOException {
    content = FileUtil.read(new FileInputStream(path));
  }

  public synchronized String getFileName() {
    return fileName;
  }

  public synchronized void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public synchronized String getContentType() {
    return contentType;
  }

  public synchronized void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public synchronized String getContentDisposition() {
    return contentDisposition;
  }

  public synchronized void setContentDisposition(String contentDisposition) {
    this.contentDisposition = contentDisposition;
  }

  public synchronized byte[] getContent() {
    return content;
  }

  /**
   * Uses the same status and result keys as SingleServiceResult so clients read both alike; text
   * is decoded as UTF-8 whatever charset the type names, and a null content type gives Base64.
   */
  public synchronized Serializable asResult() {
    Map<String, Serializable> result = new HashMap<String, Serializable>();
    result.put(SingleServiceResult.STATUS, SingleServiceResult.SUCCESS);
    result.put("fileName", fileName);
    result.put("contentType", contentType);
    // a text file as its text, any other file as Base64 of its bytes
    result.put(SingleServiceResult.RESULT, contentType != null && contentType.startsWith("text/")
        ? new String(content, java.nio.charset.StandardCharsets.UTF_8) : Base64.encodeBytes(content));
    return (Serializable) result;
  }
}
