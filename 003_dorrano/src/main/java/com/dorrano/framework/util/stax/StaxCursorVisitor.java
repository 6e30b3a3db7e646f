package com.dorrano.framework.util.stax;

import org.codehaus.staxmate.in.SMInputCursor;

public interface StaxCursorVisitor {

    public void visit(SMInputCursor cursor) throws Exception;
}
