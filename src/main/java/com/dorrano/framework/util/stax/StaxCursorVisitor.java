/*
 * Callback contract that processes XML through a StaxMate input cursor and can be destroyed.
 */
package com.dorrano.framework.util.stax;

import com.dorrano.framework.context.Destroyable;

import org.codehaus.staxmate.in.SMInputCursor;

public interface StaxCursorVisitor extends Destroyable {
    public void visit(SMInputCursor cursor) throws Exception;
}
