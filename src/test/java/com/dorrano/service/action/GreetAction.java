package com.dorrano.service.action;

import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

/**
 * the test's action: greets the request's user by uid
 */
public class GreetAction extends AbstractAction {

    @Override
    public ServiceResult execute() throws Exception {
        // "text" plus the user's uid, e.g. text "hello" gives "hello <uid>"
        return SingleServiceResult.success(getRequest().getParameter("text") + " " + getUser().getUid());
    }
}
