/*
 * Declares doGetAll, the single operation for serving a language's text file.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * Text service interface
 */
public interface TextService {
    public ServiceResult doGetAll();
}
