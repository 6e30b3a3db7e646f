// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.extensions;

import com.smartfoxserver.v2.core.ISFSEvent;
import com.smartfoxserver.v2.exceptions.SFSException;

/** Handles one type of server event (the stand-in host fires none). */
public abstract class BaseServerEventHandler {

    private SFSExtension parentExtension;

    public abstract void handleServerEvent(ISFSEvent event) throws SFSException;

    /**
     * Nothing here sets parentExtension, so this always gives null, unlike SmartFoxServer 2X,
     * which gives the extension that registered the handler.
     */
    public SFSExtension getParentExtension() {
        return parentExtension;
    }
}
