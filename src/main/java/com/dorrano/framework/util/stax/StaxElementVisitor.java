/*
 * Callback invoked with a StAX start element; it may throw any exception.
 */
package com.dorrano.framework.util.stax;

import javax.xml.stream.events.StartElement;

public interface StaxElementVisitor {

    public void visit(StartElement element) throws Exception;
}
