/*
 * Supplies the value of one named request parameter as raw data, with an empty string when the
 * parameter is absent or the stream is closed.
 */
package com.dorrano.framework.intergation.http.stream.input;

import com.dorrano.framework.context.stream.input.InputStream;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * the raw JSON of one request parameter
 */
public class HTTPInputStream implements InputStream<Serializable> {

    protected HttpServletRequest httpServletRequest;
    protected String name;

    public HTTPInputStream(HttpServletRequest httpServletRequest, String name){
        this.httpServletRequest = httpServletRequest;
        this.name = name;
    }

    @Override
    public synchronized String getRawData() throws IOException {
        // After close() the request is null, and reads give "" instead of failing.
        if(httpServletRequest == null){
            return "";
        }
        String data = httpServletRequest.getParameter(name);
        // A missing parameter comes back as null and is turned into "".
        return data == null ? "" : data;
    }

    @Override
    public synchronized void close() {
        httpServletRequest = null;
    }
}
