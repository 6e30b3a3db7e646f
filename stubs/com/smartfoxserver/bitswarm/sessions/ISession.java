// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.bitswarm.sessions;

import java.io.IOException;

/** A client connection; its properties live as long as the connection. */
public interface ISession {

    Object getProperty(String key);

    void setProperty(String key, Object value);

    void removeProperty(String key);

    /** Closes the connection: the client is gone. */
    void close() throws IOException;
}
