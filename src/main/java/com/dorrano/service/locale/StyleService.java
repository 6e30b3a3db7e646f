/*
 * Declares doGet, the single operation for serving a language's style sheet.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * Style service interface
 */
public interface StyleService {
    public ServiceResult doGet();
}
