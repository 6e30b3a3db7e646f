/*
 * Carries one call: the JSON input stream it was read from, the service and method names, and
 * parameters held by AbstractRequest, among them an info map from which the user ID and platform
 * address are read.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.context.request.AbstractRequest;
import com.dorrano.framework.context.stream.input.JSONInputStream;

import java.io.Serializable;
import java.util.Map;

/**
 * a call of a service's method, with its parameters
 */
public class ServiceRequest extends AbstractRequest<Serializable> {

  public static final String INFO = "info";
  public static final String USERID = "userID";
  public static final String PLATFORM_ADDRESS = "platformAddress";

  protected JSONInputStream inputStream;

  protected String service;

  protected String method;

  public ServiceRequest(JSONInputStream inputStream) {
    this.inputStream = inputStream;
  }

  public synchronized JSONInputStream getInputStream() {
    return inputStream;
  }

  public synchronized String getService() {
    return service;
  }

  public synchronized void setService(String service) {
    this.service = service;
  }

  public synchronized String getMethod() {
    return method;
  }

  public synchronized void setMethod(String method) {
    this.method = method;
  }

  public synchronized String getUserUID() {
    return getInfo(USERID);
  }

  public synchronized String getPlatformAddress() {
    return getInfo(PLATFORM_ADDRESS);
  }

  /**
   * Returns the named entry of the "info" parameter map as text: info {userID: 42} gives "42"; a
   * missing map or entry gives null. Only synchronized getters call it.
   */
  private String getInfo(String name) {
    Map<?, ?> info = (Map<?, ?>) getParameter(INFO);
    return info == null || info.get(name) == null ? null : info.get(name).toString();
  }

  /**
   * The input stream is closed and dropped before the parent's cleanup; a second close skips it.
   */
  public synchronized void close() {
    if (inputStream != null) {
      inputStream.close();
    }
    inputStream = null;
    super.close();
  }
}
