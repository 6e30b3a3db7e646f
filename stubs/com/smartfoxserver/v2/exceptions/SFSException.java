// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {

    private static final long serialVersionUID = 1L;

    public SFSException() {
    }

    public SFSException(String message) {
        super(message);
    }
}
