/*
 * Contract for running a change and reporting its outcome as a ServiceResult.
 */
package com.dorrano.service.change;

import com.dorrano.framework.service.result.ServiceResult;

public interface AuditChangeService {

	ServiceResult doApply();

}
