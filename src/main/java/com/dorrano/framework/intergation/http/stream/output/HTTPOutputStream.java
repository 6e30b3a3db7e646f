/*
 * Adapts a servlet response to the framework's output stream. Text goes through the response
 * writer, raw bytes through the servlet output stream, and headers are set directly on the
 * response. Each output call flushes and closes the channel it used.
 */
package com.dorrano.framework.intergation.http.stream.output;

import com.dorrano.framework.context.stream.output.OutputStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class HTTPOutputStream implements OutputStream<Serializable> {

    protected HttpServletResponse httpServletResponse;

    public HTTPOutputStream(HttpServletResponse httpServletResponse){
        this.httpServletResponse = httpServletResponse;
    }

    @Override
    public void output(String data) throws IOException {
        PrintWriter writer = httpServletResponse.getWriter();
        writer.print(data);
        writer.flush();
        // Closing the writer commits the response, so headers set afterwards have no effect. A
        // servlet response also allows only one of writer or stream, so the byte overload cannot
        // follow on the same response.
        writer.close();
    }

    public void output(byte[] data) throws IOException {
        ServletOutputStream stream = httpServletResponse.getOutputStream();
        stream.write(data);
        stream.flush();
        stream.close();
    }

    public void setHeader(String name, String value){
        httpServletResponse.setHeader(name, value);
    }

    @Override
    public void close() {
        // Only the reference is dropped; the response itself is not closed here.
        httpServletResponse = null;
    }

}
