/*
 * Service contract whose single doExecute method yields a ServiceResult; the name matches the
 * doXxx pattern that ServiceVisitable collects.
 */
package com.dorrano.service.action;

import com.dorrano.framework.service.result.ServiceResult;

public interface ActionService {

    public ServiceResult doExecute();
}
