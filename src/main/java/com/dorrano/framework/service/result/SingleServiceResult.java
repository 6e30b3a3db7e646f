/*
 * Wraps one value with a status of success, client_error or server_error and renders it as a map
 * under "status" and "result" keys; fromException maps exceptions to the two error statuses, and
 * asSerializable turns nested results, lists and maps into plain serializable data.
 */
package com.dorrano.framework.service.result;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.result.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * one value, or the error of a service call
 */
public class SingleServiceResult implements ServiceResult {

  public static final String STATUS = "status";
  public static final String RESULT = "result";
  public static final String SUCCESS = "success";
  public static final String CLIENT_ERROR = "client_error";
  public static final String SERVER_ERROR = "server_error";

  /**
   * Defaults to success; only the two-argument constructor changes it.
   */
  protected String status = SUCCESS;

  protected Object value;

  public SingleServiceResult(Object value) {
    this.value = value;
  }

  public SingleServiceResult(String status, Object value) {
    this.status = status;
    this.value = value;
  }

  public static SingleServiceResult success(Object value) {
    return new SingleServiceResult(value);
  }

  public static SingleServiceResult clientError(String message) {
    return new SingleServiceResult(CLIENT_ERROR, message);
  }

  public static SingleServiceResult serverError(String message) {
    return new SingleServiceResult(SERVER_ERROR, message);
  }

  /**
   * a client error for a ClientException, a server error for the others
   */
  public static SingleServiceResult fromException(Exception e) {
    if (e instanceof ClientException) {
      return clientError(e.getMessage());
    }
    // A server error keeps the message, or the exception's toString when the message is null, so a
    // bare NullPointerException reports its class name.
    return serverError(e.getMessage() == null ? e.toString() : e.getMessage());
  }

  public synchronized Serializable asResult() {
    Map<String, Serializable> result = new HashMap<String, Serializable>();
    result.put(STATUS, status);
    result.put(RESULT, asSerializable(value));
    return (Serializable) result;
  }

  /**
   * results as what they give, lists and maps element by element
   */
  static Serializable asSerializable(Object value) {
    // Works recursively: a list holding a SingleServiceResult of "x" becomes [{status: success,
    // result: x}]; map keys are kept as they are and only values are converted.
    if (value instanceof Result) {
      return ((Result<?>) value).asResult();
    } else if (value instanceof List) {
      ArrayList<Serializable> list = new ArrayList<Serializable>();
      for (Object element : (List<?>) value) {
        list.add(asSerializable(element));
      }
      return list;
    } else if (value instanceof Map) {
      HashMap<Object, Serializable> map = new HashMap<Object, Serializable>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        map.put(entry.getKey(), asSerializable(entry.getValue()));
      }
      return map;
    }
    // Any other value must itself be Serializable or this cast throws ClassCastException; null
    // passes through as null.
    return (Serializable) value;
  }
}
