/*
 * Starts the shipped webapp once for the class and sends GET requests through JettyServer to check
 * what the servlet answers. It checks an XML file with its content type, a binary font passed
 * through byte for byte, and a JSON answer whose status differs between the /api and /admin
 * mappings.
 */
package com.dorrano.framework.intergation.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * requests through DorraNoServlet in Jetty, as web.xml maps it: HTTP at /api, ADMIN at /admin
 */
public class DorraNoServletTest {

    @BeforeClass
    public static void start() throws Exception {
        JettyServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        JettyServer.stop();
    }

    @Test
    public void fileAndJsonAnswersOverHttpAdminOnlyUnderAdmin() throws Exception {
        JettyServer.Response xml = JettyServer.get("/api", "itemSpec.xml", "{}");
        assertEquals(200, xml.status);
        assertTrue(xml.header("Content-Type").startsWith("text/xml"));
        assertTrue(xml.body.contains("<ItemSpec id=\"sword\""));

        // The expected font holds every byte value from 0 to 255 in order. Comparing bytes rather
        // than the decoded body catches any text conversion.
        byte[] font = new byte[256];
        for (int i = 0; i < font.length; i++) {
            font[i] = (byte) i;
        }
        // test resources' zz/fonts.swf: the bytes 0-255, not UTF-8
        assertArrayEquals(font, JettyServer.get("/api", "font.get", "{\"lang\":\"zz\"}").bytes);

        String index = "{\"clazz\":\"com.dorrano.service.user.User\"}";
        JettyServer.Response api = JettyServer.get("/api", "index.get", index);
        // Lower-casing and dropping spaces accepts any spelling of the UTF-8 charset.
        assertEquals("application/json;charset=utf-8", api.header("Content-Type").toLowerCase().replace(" ", ""));
        assertEquals("client_error", JSONObject.fromObject(api.body).getString("status"));
        // The same index.get request that is a client error under /api succeeds under /admin.
        assertEquals("success", JSONObject.fromObject(JettyServer.get("/admin", "index.get", index).body).getString("status"));
    }
}
