/*
 * Checked exception for a failed change validation, with a default message when none is given.
 */
package com.dorrano.service.change;

public class AuditChangeValidationException extends Exception {

	public AuditChangeValidationException(String message) {
		super(message);
	}

	public AuditChangeValidationException() {
		super("audit change validation failed");
	}
}
