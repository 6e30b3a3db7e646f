// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.extensions;

import com.smartfoxserver.v2.core.SFSEventType;
import com.smartfoxserver.v2.entities.User;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of a server extension. The host sets its folder, calls init(), hands it
 * client requests, and calls destroy() at shutdown. What it sends is printed on
 * standard output, one line a recipient: "-> name cmd {json}".
 */
public abstract class SFSExtension {

    private final Map<String, Class<?>> requestHandlers = new ConcurrentHashMap<String, Class<?>>();
    private final Map<SFSEventType, Class<?>> eventHandlers = new ConcurrentHashMap<SFSEventType, Class<?>>();
    private volatile String currentFolder = "";

    public abstract void init();

    public void destroy() {
    }

    protected void addRequestHandler(String requestId, Class<?> handlerClass) {
        requestHandlers.put(requestId, handlerClass);
    }

    /** Registered for completeness; the stand-in host fires no server events. */
    protected void addEventHandler(SFSEventType type, Class<?> handlerClass) {
        eventHandlers.put(type, handlerClass);
    }

    /** The extension's folder, ending with '/'. */
    public String getCurrentFolder() {
        return currentFolder;
    }

    public void send(String cmd, ISFSObject params, User recipient) {
        // The response is only printed here, where SmartFoxServer 2X delivers it to the
        // recipient's client.
        System.out.println("-> " + recipient.getName() + " " + cmd + " " + params.toJson());
    }

    public void send(String cmd, ISFSObject params, List<User> recipients) {
        for (User recipient : recipients) {
            send(cmd, params, recipient);
        }
    }

    /** Host side: sets the folder before init(). */
    public void setCurrentFolder(String folder) {
        currentFolder = folder.endsWith("/") ? folder : folder + "/";
    }

    /** Host side: runs a new instance of the handler registered under requestId. */
    public void handleClientRequest(String requestId, User sender, ISFSObject params) throws Exception {
        Class<?> handlerClass = requestHandlers.get(requestId);
        if (handlerClass == null) {
            throw new SFSException("no handler registered for request id '" + requestId + "'");
        }
        BaseClientRequestHandler handler =
                (BaseClientRequestHandler) handlerClass.getDeclaredConstructor().newInstance();
        handler.setParentExtension(this);
        handler.handleClientRequest(sender, params);
    }
}
