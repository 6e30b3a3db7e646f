// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.entities.data;

/** The key/value data a client sends and receives. */
public interface ISFSObject {

    boolean containsKey(String key);

    /** The string under key, or null if there is none. */
    String getUtfString(String key);

    /** The object under key, or null if there is none. */
    ISFSObject getSFSObject(String key);

    String toJson();
}
