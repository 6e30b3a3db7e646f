// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2;

import com.smartfoxserver.bitswarm.sessions.ISession;
import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;
import com.smartfoxserver.v2.extensions.SFSExtension;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one extension for one connected user ("user1"):
 *   java com.smartfoxserver.v2.StandInHost <extension class> <extension folder>
 * Each line of standard input is a client request "requestId {json}". Sends are
 * printed as "-> user cmd {json}", failures as "!! error: ...". At end of input,
 * or when the user's session is closed, the extension is destroyed.
 */
public final class StandInHost {

    private static final class MapSession implements ISession {
        private final Map<String, Object> properties = new HashMap<String, Object>();
        private volatile boolean closed;

        @Override
        public synchronized Object getProperty(String key) {
            return properties.get(key);
        }

        @Override
        public synchronized void setProperty(String key, Object value) {
            properties.put(key, value);
        }

        @Override
        public synchronized void removeProperty(String key) {
            properties.remove(key);
        }

        @Override
        public void close() {
            // This only marks the session closed, and the read loop stops before the next line. In
            // SmartFoxServer 2X, closing a session drops the client's connection.
            closed = true;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: StandInHost <extension class> <extension folder>");
            System.exit(2);
        }
        SFSExtension extension = Class.forName(args[0]).asSubclass(SFSExtension.class)
                .getDeclaredConstructor().newInstance();
        extension.setCurrentFolder(args[1]);
        extension.init();

        MapSession session = new MapSession();
        User user = new User("user1", session);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!session.closed && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            try {
                if (space < 0) {
                    throw new SFSException("expected: requestId {json}");
                }
                extension.handleClientRequest(line.substring(0, space), user,
                        SFSObject.newFromJsonData(line.substring(space + 1).trim()));
            } catch (Exception e) {
                System.out.println("!! error: " + e);
                if (!(e instanceof SFSException)) {
                    e.printStackTrace();
                }
            }
        }
        if (session.closed) {
            System.out.println("-- " + user.getName() + " disconnected");
        }
        extension.destroy();
    }
}
