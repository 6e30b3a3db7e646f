/*
 * Callback invoked with a single StAX event; it may throw any exception.
 */
package com.dorrano.framework.util.stax;

import javax.xml.stream.events.XMLEvent;

public interface StaxEventVisitor {

    public void visit(XMLEvent event) throws Exception;
}
