package com.dorrano.service.change.validator;

import com.dorrano.framework.service.ServiceRequest;
import com.dorrano.service.change.AuditChangeValidationException;

/**
 * Refuses a change group when the request's user does not exist
 */
public class UserExistsValidator extends AbstractAuditChangeValidator {

	/**
	 * Any exception from getUser becomes a validation failure with the same message. The request
	 * argument is not read.
	 */
	public void validate(ServiceRequest request) throws AuditChangeValidationException {
		try {
			getUser();
		} catch (Exception e) {
			throw new AuditChangeValidationException(e.getMessage());
		}
	}
}
