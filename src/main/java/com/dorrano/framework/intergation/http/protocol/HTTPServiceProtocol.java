/*
 * Adapts a servlet request and response to the service protocol. It reads the `api` parameter to
 * pick the service and method, parses the `data` parameter's JSON into request parameters, and
 * answers through a JSON output stream wrapped around the response. The request and response must
 * be set before any getter is called, and close() drops both. getName() reports the name given at
 * construction.
 */
package com.dorrano.framework.intergation.http.protocol;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.session.Session;
import com.dorrano.framework.context.stream.input.JSONInputStream;
import com.dorrano.framework.context.stream.output.JSONOutputStream;
import com.dorrano.framework.intergation.http.session.HttpSessionWrapper;
import com.dorrano.framework.intergation.http.stream.input.HTTPInputStream;
import com.dorrano.framework.intergation.http.stream.output.HTTPOutputStream;
import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.framework.service.ServiceResponse;
import com.dorrano.framework.service.protocol.ServiceProtocol;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * a call over HTTP: `api` ("service.method") and `data` (JSON) are request parameters, the answer is the body
 */
public class HTTPServiceProtocol implements ServiceProtocol {

    public static final String NAME = "HTTP";

    public static final String API = "api";
    public static final String DATA = "data";

    public static final String CONTENT_TYPE = "application/json";
    public static final String CHARSET = "utf-8";

    protected String name;
    protected HttpServletRequest httpServletRequest;
    protected HttpServletResponse httpServletResponse;

    public HTTPServiceProtocol(){
        this(NAME);
    }

    /**
     * @param name the protocol's name the services' @Protocol allow or deny (HTTP, ADMIN)
     */
    public HTTPServiceProtocol(String name){
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public synchronized HTTPServiceProtocol setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
        return this;
    }

    public synchronized HTTPServiceProtocol setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
        return this;
    }

    @Override
    public synchronized ServiceRequest getRequest() throws IOException {
        String api = httpServletRequest.getParameter(API);
        // The raw api value is logged at debug level before it is checked.
        Logger.getLogger(this.getClass()).debug(api);
        // An api that is missing, empty or has no dot yields null, which getCredentials and
        // getDetails turn into a ClientException.
        if(api == null || api.length() == 0 || !api.contains(".")){
            return null;
        }

        // The last dot splits service from method: "user.profile.get" gives service "user.profile"
        // and method "get".
        int pos = api.lastIndexOf(".");
        ServiceRequest serviceRequest = new ServiceRequest(new JSONInputStream(new HTTPInputStream(httpServletRequest, DATA)));
        serviceRequest.setService(api.substring(0, pos));
        serviceRequest.setMethod(api.substring(pos + 1));
        // Parameters are parsed from the data parameter right away; missing or blank data gives an
        // empty map.
        serviceRequest.setParameters(serviceRequest.getInputStream().getParameters());

        return serviceRequest;
    }

    @Override
    public synchronized ServiceResponse getResponse() {
        // the charset stays when a file result sets its own Content-Type; the JSON answer is written as UTF-8 text
        httpServletResponse.setCharacterEncoding(CHARSET);
        httpServletResponse.setContentType(CONTENT_TYPE);
        return new ServiceResponse(new JSONOutputStream(new HTTPOutputStream(httpServletResponse)));
    }

    @Override
    public synchronized Session<Serializable> getSession() {
        // Creates the HTTP session when the client has none yet.
        return new HttpSessionWrapper(httpServletRequest.getSession(true));
    }

    @Override
    public void close() {
        // Must come after every getter, since those read the request and response this clears.
        httpServletRequest = null;
        httpServletResponse = null;
    }

    @Override
    public Object getCredentials() throws Exception {
        // Parses the request anew on each call and treats its whole parameter map as the
        // credentials.
        ServiceRequest request = getRequest();
        if (request == null) {
            throw new ClientException("invalid api");
        }
        return request.getParameters();
    }

    @Override
    public Object getDetails() throws Exception {
        // Returns the same parameter map as getCredentials, taken from a fresh parse.
        ServiceRequest request = getRequest();
        if (request == null) {
            throw new ClientException("invalid api");
        }
        return request.getParameters();
    }
}
