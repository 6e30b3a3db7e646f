package com.dorrano.service.change.validator;

import com.dorrano.service.change.AuditChangeRequest;
import com.dorrano.service.change.AuditChangeValidationException;

public interface AuditChangeValidator {
    void validate(AuditChangeRequest request) throws AuditChangeValidationException;
}
