/*
 * Declares doGet, the single operation for serving a language's fonts file.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * Font service interface
 */
public interface FontService {
    public ServiceResult doGet();
}
