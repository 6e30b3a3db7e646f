package com.dorrano.framework.intergation.sfs;

import static org.junit.Assert.assertEquals;

import com.smartfoxserver.bitswarm.sessions.ISession;
import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * test helper: the extension as SmartFoxServer runs it, init() from the shipped folder, and one
 * connected user whose requests go through the handler sfs.xml registers as "service"
 */
public class SFSTestClient {

    /**
     * Each answer the extension sends, recorded as "recipient cmd json".
     */
    public final List<String> sent = new ArrayList<String>();

    public final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Must stay below properties: field initializers run in textual order, and the session
     * captures this map.
     */
    public final User user = newUser("user1", properties);

    /**
     * send is overridden so answers are recorded instead of going to a connection.
     */
    public final DorraNoExtension extension = new DorraNoExtension() {
        @Override
        public void send(String cmd, ISFSObject params, User recipient) {
            sent.add(recipient.getName() + " " + cmd + " " + params.toJson());
        }
    };

    public SFSTestClient() {
        // The folder must be set before init() so the shipped configuration is read.
        extension.setCurrentFolder("app");
        extension.init();
    }

    /**
     * a connected user whose session keeps its properties in the map
     */
    public static User newUser(String name, final Map<String, Object> properties) {
        // The session keeps properties in the caller's map, so tests can inspect what a service
        // stored.
        return new User(name, new ISession() {
            public Object getProperty(String key) {
                return properties.get(key);
            }

            public void setProperty(String key, Object value) {
                properties.put(key, value);
            }

            public void removeProperty(String key) {
                properties.remove(key);
            }

            public void close() {
            }
        });
    }

    /**
     * sends the request {api, data} and returns the one answer sent back to the user as "service"
     */
    public JSONObject call(String api, String data) throws Exception {
        sent.clear();
        // data is spliced into the JSON unescaped, so it must itself be valid JSON, and api must
        // not contain quotes.
        extension.handleClientRequest("service", user,
                SFSObject.newFromJsonData("{\"api\":\"" + api + "\",\"data\":" + data + "}"));
        // Exactly one answer per request, addressed to this user under the "service" command.
        assertEquals(1, sent.size());
        String prefix = user.getName() + " service ";
        assertEquals(prefix, sent.get(0).substring(0, prefix.length()));
        return JSONObject.fromObject(sent.get(0).substring(prefix.length()));
    }

    public void destroy() {
        extension.destroy();
    }
}
