package com.dorrano.framework.intergation.sfs;

import static org.junit.Assert.assertEquals;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.intergation.sfs.protocol.SFSServiceProtocol;
import com.smartfoxserver.v2.entities.data.SFSObject;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;

/**
 * the extension as SmartFoxServer runs it: init() from the shipped folder, one client request
 * through the handler sfs.xml registers as "service"
 */
public class DorraNoExtensionTest {

    private SFSTestClient client;

    @After
    public void destroy() {
        // Only the first test creates a client, so destroy must tolerate a null one.
        if (client != null) {
            client.destroy();
        }
    }

    @Test
    public void serviceRequestIsAnsweredToTheUser() throws Exception {
        // A fresh client per test, so session properties never carry over between tests.
        client = new SFSTestClient();
        JSONObject answer = client.call("auth.getToken", "{}");
        assertEquals("success", answer.getString("status"));
        // the token went into the user's own session through the handler's protocol
        assertEquals(client.properties.get("token"), answer.getString("result"));
    }

    @Test(expected = ClientException.class)
    public void credentialsOfARequestWithoutApiAreAClientError() throws Exception {
        // A request whose parameters carry data but no api must be rejected as a client error when
        // its credentials are read.
        SFSServiceProtocol protocol = new SFSServiceProtocol();
        protocol.setParameters(SFSObject.newFromJsonData("{\"data\":{}}"));
        protocol.getCredentials();
    }
}
