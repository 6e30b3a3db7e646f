/*
 * Callback receiving a start element and a string-to-string map, which may throw any exception.
 */
package com.dorrano.framework.util.stax;

import java.util.Map;

import javax.xml.stream.events.StartElement;

public interface StaxAttributeMapVisitor {

    public void visit(StartElement se, Map<String, String> am) throws Exception;
}
