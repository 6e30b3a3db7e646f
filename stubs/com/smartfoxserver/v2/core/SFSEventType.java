// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.core;

/** Server events an extension can register a handler for. */
public enum SFSEventType {
    /**
     * These are only three of SmartFoxServer 2X's event types.
     */
    USER_LOGIN,
    USER_JOIN_ZONE,
    USER_DISCONNECT
}
