/*
 * Base class for admin services that provides a helper for returning a resource file as an XML
 * download.
 */
package com.dorrano.service.admin;

import com.dorrano.framework.service.AbstractPersistenceSessionAwareService;
import com.dorrano.framework.service.result.ResourceFileResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import org.apache.log4j.Logger;

public abstract class AbstractAdminService extends AbstractPersistenceSessionAwareService {

	/**
	 * Builds a ResourceFileResult for the path, with the given download name and a UTF-8 XML
	 * content type. Exceptions are logged and returned as a server error result instead of being
	 * thrown.
	 */
	protected ServiceResult doXml(String path, String file) throws Exception {
		try {
			ResourceFileResult result = new ResourceFileResult(path);
			result.setFileName(file);
			result.setContentType("text/xml;charset=utf-8");
			return result;
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(e.getMessage(), e);
			return SingleServiceResult.serverError(e.getMessage());
		}
	}
}
