/*
 * Declares doGetAll, the one operation of the language service.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * Language service interface
 */
public interface LanguageService {
    public ServiceResult doGetAll();
}
