/*
 * Declares doGet for the locale service, which may throw any checked exception.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * Locale service interface
 */
@SuppressWarnings({"UnusedDeclaration"})
public interface LocaleService {
    public ServiceResult doGet() throws Exception;
}
