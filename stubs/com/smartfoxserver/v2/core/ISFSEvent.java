// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.core;

/** A server event handed to a BaseServerEventHandler. */
public interface ISFSEvent {

    SFSEventType getType();

    Object getParameter(ISFSEventParam param);
}
