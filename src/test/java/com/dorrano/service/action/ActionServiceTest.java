/*
 * Runs action.execute through SFSTestClient with a Greet action added at runtime to the action map
 * the application holds under ActionConfigLoader.ACTION. A user is registered first to get a uid.
 * One request then carries three actions, the middle one unknown. Each action gets its own result,
 * in order, and the unknown one does not stop the third.
 */
package com.dorrano.service.action;

import static org.junit.Assert.assertEquals;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.intergation.sfs.SFSTestClient;

import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;

/**
 * action.execute through the SFS extension, with the test's GreetAction put into the loaded action.xml configuration
 */
public class ActionServiceTest {

    private SFSTestClient client;

    @After
    public void destroy() {
        // Destroying the extension after each case releases what its init set up.
        client.destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void configuredActionRunsAndUnknownOneIsReported() throws Exception {
        client = new SFSTestClient();
        ActionConfig config = new ActionConfig();
        config.setId("Greet");
        config.setClassName(GreetAction.class.getName());
        ((Map<String, ActionConfig>) DorraNoApplication.getInstance().getParameter(ActionConfigLoader.ACTION)).put("Greet", config);
        // A random platform address registers a new user on every run.
        String userID = client.call("user.register", "{\"info\":{\"platformAddress\":\"" + UUID.randomUUID() + "\"}}")
                .getJSONObject("result").getString("uid");

        JSONObject answer = client.call("action.execute", "{\"id\":7,\"info\":{\"userID\":\"" + userID + "\"},\"data\":["
                + "{\"name\":\"greet\",\"params\":{\"text\":\"hello\"}},{\"name\":\"noSuch\"},{\"name\":\"greet\",\"params\":{\"text\":\"again\"}}]}");
        // The request id 7 is sent back with the answer.
        assertEquals(7, answer.getInt("id"));
        JSONArray results = answer.getJSONArray("results");
        assertEquals(3, results.size());
        assertEquals("success", results.getJSONObject(0).getJSONObject("result").getString("status"));
        assertEquals("hello " + userID, results.getJSONObject(0).getJSONObject("result").getString("result"));
        // Only the unknown action fails. The third still runs and answers with the same user id.
        assertEquals("client_error", results.getJSONObject(1).getJSONObject("result").getString("status"));
        assertEquals("action name NoSuch not defined in action.xml", results.getJSONObject(1).getJSONObject("result").getString("result"));
        assertEquals("again " + userID, results.getJSONObject(2).getJSONObject("result").getString("result"));
    }
}
