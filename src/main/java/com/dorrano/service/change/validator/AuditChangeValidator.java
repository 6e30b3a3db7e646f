/*
 * Defines a check on a service request that rejects it by throwing AuditChangeValidationException.
 */
package com.dorrano.service.change.validator;

import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.service.change.AuditChangeValidationException;

public interface AuditChangeValidator {
	void validate(ServiceRequest request) throws AuditChangeValidationException;
}
