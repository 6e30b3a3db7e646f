package com.dorrano.service.change;

public class AuditChangeValidationException extends Exception {

	public AuditChangeValidationException(String string) {
		super(string);
	}

	public AuditChangeValidationException() {
		super("audit change validation failed");
	}
}
