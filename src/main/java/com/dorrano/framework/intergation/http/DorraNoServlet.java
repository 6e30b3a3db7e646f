/*
 * Bridges a servlet container to the shared application. The first servlet to initialise starts it
 * from its basePath init parameter, and the last one destroyed closes it; a static counter guarded
 * by the class lock keeps track of them. Each GET or POST becomes a ServiceContext over an
 * HTTPServiceProtocol that carries the request, the response and the configured protocol name.
 * That context is started and then closed whether the call succeeds or fails.
 */
package com.dorrano.framework.intergation.http;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.intergation.http.protocol.HTTPServiceProtocol;
import com.dorrano.framework.service.ServiceContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * starts the application in a servlet container and runs each request as one call over HTTPServiceProtocol;
 * init parameters: basePath (the application's base folder) and protocol (HTTP, the default, or ADMIN)
 */
public class DorraNoServlet extends HttpServlet {

    public static final String BASE_PATH = "basePath";
    public static final String PROTOCOL = "protocol";

    /**
     * the servlets sharing the application: the first one starts it, the last one closes it
     */
    private static int servlets = 0;

    protected String protocol;

    @Override
    public void init() throws ServletException {
        protocol = getInitParameter(PROTOCOL) == null ? HTTPServiceProtocol.NAME : getInitParameter(PROTOCOL);
        synchronized (DorraNoServlet.class) {
            // Only the first servlet starts the application; if start throws, the counter is not
            // raised, so the next servlet's init tries again.
            if (servlets == 0) {
                try {
                    DorraNoApplication.getInstance().setBasePath(getInitParameter(BASE_PATH)).start();
                } catch (Exception e) {
                    throw new ServletException("the application does not start from " + getInitParameter(BASE_PATH), e);
                }
            }
            servlets++;
        }
    }

    @Override
    public void destroy() {
        synchronized (DorraNoServlet.class) {
            // The count drops before the check, so with two servlets the second destroy takes it
            // from 1 to 0 and closes the application.
            servlets--;
            if (servlets == 0) {
                DorraNoApplication.getInstance().close();
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        call(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        call(request, response);
    }

    protected void call(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Set before any parameter is read, so the api and data parameters are decoded as UTF-8.
        request.setCharacterEncoding("UTF-8");
        ServiceContext context = new ServiceContext(new HTTPServiceProtocol(protocol)
                .setHttpServletRequest(request).setHttpServletResponse(response));
        try {
            context.start();
        } catch (IOException e) {
            // IOExceptions pass through unchanged, and any other failure is wrapped in a
            // ServletException.
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        } finally {
            // Runs in finally so the context is released on success and on failure alike.
            context.close();
        }
    }
}
