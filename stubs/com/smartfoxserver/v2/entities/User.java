// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.entities;

import com.smartfoxserver.bitswarm.sessions.ISession;

/** A connected user: a name and the session it is connected through. */
public class User {

    private final String name;
    private final ISession session;

    public User(String name, ISession session) {
        this.name = name;
        this.session = session;
    }

    public String getName() {
        return name;
    }

    public ISession getSession() {
        return session;
    }

    @Override
    public String toString() {
        return name;
    }
}
