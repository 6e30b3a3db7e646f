package com.dorrano.framework.service.protocol;

import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.framework.service.ServiceResponse;

import java.io.IOException;
import java.io.Serializable;

/**
 * how a call comes in and its answer goes out (SFS, HTTP, ...)
 */
public interface ServiceProtocol {
  /**
   * Compared case-insensitively with the Protocol annotation's entries.
   */
  String getName();

  /**
   * @return the request, or null when it names no service method
   */
  ServiceRequest getRequest() throws IOException;

  /**
   * ServiceContext calls this after every call, even a failed one, to write the result.
   */
  ServiceResponse getResponse();

  Session<Serializable> getSession();

  void close();

  Object getCredentials() throws Exception;

  Object getDetails() throws Exception;
}
