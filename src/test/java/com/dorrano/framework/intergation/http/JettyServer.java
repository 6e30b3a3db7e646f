/*
 * Runs the webapp from the source tree in an embedded Jetty bound to a port the system picks, and
 * sends GET requests to it, returning status, headers and raw body. start and stop are
 * synchronized and guarded by the single static server field, so repeated calls do nothing. port()
 * reads the bound port from that server, so get works only between start and stop.
 */
package com.dorrano.framework.intergation.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * the shipped webapp (web.xml: DorraNoServlet at /api and /admin) in an embedded Jetty on a free port,
 * for tests of the services over HTTP: start() in @BeforeClass, stop() in @AfterClass
 */
public class JettyServer {

    /**
     * The path is relative, so tests must run with the project root as the working directory.
     */
    public static final String WEBAPP = "src/main/webapp";

    private static Server server;

    public static class Response {
        public final int status;
        public final Map<String, List<String>> headers;
        public final String body;
        public final byte[] bytes;

        Response(int status, Map<String, List<String>> headers, byte[] bytes) {
            this.status = status;
            this.headers = headers;
            // body is the UTF-8 text for string checks, while bytes keeps the answer as received
            // for binary content.
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
        }

        /**
         * The lookup ignores case and returns only the first value, or null if the header is
         * absent. HttpURLConnection also lists the status line under a null key, which
         * equalsIgnoreCase never matches.
         */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey())) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        WebAppContext webapp = new WebAppContext();
        webapp.setResourceBase(WEBAPP);
        webapp.setDescriptor(WEBAPP + "/WEB-INF/web.xml");
        webapp.setContextPath("/");
        // Parent-first loading makes the webapp use classes from the test classpath instead of its
        // own copies.
        webapp.setParentLoaderPriority(true);
        // A webapp that fails to start makes server.start() throw, instead of leaving a running
        // server with a dead context.
        webapp.setThrowUnavailableOnStartupException(true);
        // Port 0 lets the system choose a free port, which port() reads back from the first
        // connector.
        server = new Server(0);
        server.setHandler(webapp);
        server.start();
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static synchronized int port() {
        // Fails if called before start, since server is then null.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * GET path?api=...&data=... (data: JSON)
     */
    public static Response get(String path, String api, String data) throws Exception {
        String query = "api=" + URLEncoder.encode(api, "UTF-8") + "&data=" + URLEncoder.encode(data, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port() + path + "?" + query).openConnection();
        try {
            int status = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream on error statuses, so 4xx and 5xx
            // bodies come from getErrorStream, which can be null when there is no body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            return new Response(status, connection.getHeaderFields(), body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
