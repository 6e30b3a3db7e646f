/*
 * Tests user.get over HTTP with the security.service.default parameter switched on and off at run
 * time. The server is started once for the class. Each test gets a new default CookieManager, so
 * the session cookie carries across that test's calls and no further. After each test the cookie
 * handler is cleared and security is set back to false, so later tests start with security off.
 */
package com.dorrano.service.security;

import static org.junit.Assert.assertEquals;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.intergation.http.JettyServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * user.get (@Auth) over HTTP with the ini's SessionAuthenticationProvider, security on and off;
 * the JSESSIONID cookie carries the session across the calls of a test
 */
public class AuthServiceTest {

    @BeforeClass
    public static void start() throws Exception {
        JettyServer.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        JettyServer.stop();
    }

    @Before
    public void newSession() {
        // A new CookieManager makes the server see a new session for this test.
        CookieHandler.setDefault(new CookieManager());
    }

    @After
    public void noCookies() {
        CookieHandler.setDefault(null);
        // Security is reset even after a failed test, so it does not stay on for the tests that
        // follow.
        DorraNoApplication.getInstance().setParameter("security.service.default", "false");
    }

    private static JSONObject call(String api, String data) throws Exception {
        return JSONObject.fromObject(JettyServer.get("/api", api, data).body);
    }

    /**
     * Registers a new user and returns the info object that user.get takes.
     */
    private static String getUser() throws Exception {
        String uid = call("user.register", "{\"info\":{\"platformAddress\":\"" + UUID.randomUUID() + "\"}}")
                .getJSONObject("result").getString("uid");
        return "{\"info\":{\"userID\":\"" + uid + "\"}}";
    }

    @Test
    public void securityOnRefusesUntilTheSessionIsAuthenticatedWithItsToken() throws Exception {
        // The user is registered before security is switched on.
        String user = getUser();
        DorraNoApplication.getInstance().setParameter("security.service.default", "true");
        assertEquals("not authenticated", call("user.get", user).getString("result"));
        // The token belongs to this session, which the cookie carries into the calls below.
        String token = call("auth.getToken", "{}").getString("result");
        // A random token must be refused.
        assertEquals("client_error", call("auth.auth", "{\"token\":\"" + UUID.randomUUID() + "\"}").getString("status"));
        assertEquals("success", call("auth.auth", "{\"token\":\"" + token + "\"}").getString("status"));
        assertEquals("success", call("user.get", user).getString("status"));
    }

    @Test
    public void securityOffAnswersAtOnce() throws Exception {
        assertEquals("success", call("user.get", getUser()).getString("status"));
    }
}
