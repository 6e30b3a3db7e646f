// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.extensions;

import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Handles the client requests registered under one request id. */
public abstract class BaseClientRequestHandler {

    private SFSExtension parentExtension;

    public abstract void handleClientRequest(User sender, ISFSObject params);

    public SFSExtension getParentExtension() {
        return parentExtension;
    }

    void setParentExtension(SFSExtension parentExtension) {
        this.parentExtension = parentExtension;
    }

    protected void send(String cmd, ISFSObject params, User recipient) {
        parentExtension.send(cmd, params, recipient);
    }
}
