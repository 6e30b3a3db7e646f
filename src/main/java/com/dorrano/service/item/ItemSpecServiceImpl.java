/*
 * Answers the doXml service call with the item XML, choosing a localized copy when a lang
 * parameter is present. The chosen path is first looked up on disk under the application base
 * path. When no file exists there, the same path is served as a bundled resource instead. Both
 * results carry the name item.xml and an XML UTF-8 content type, and any exception is logged and
 * turned into a server error result.
 */
package com.dorrano.service.item;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.FileResult;
import com.dorrano.framework.service.result.ResourceFileResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Serves the item.xml resource.
 *
 */
public class ItemSpecServiceImpl extends AbstractService implements ItemSpecService {
    public static final String LANG_PATH = "/resource/locale/language/";

    public static final String PATH = "/resource/item/item.xml";

    public static final String FILE = "item.xml";

    /**
     * Returns item.xml as a resource file result.
     *
     * @return response
     */
    @Status(file = ItemSpecServiceImpl.PATH)
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doXml() {
        try {
            String path = PATH;
            if (request.hasParameter("lang")) {
                String lang = (String) request.getParameter("lang");
                // For example, lang=de gives /resource/locale/language/de/item.xml; without the
                // parameter the default PATH is kept.
                path = LANG_PATH + lang + "/" + FILE;
            }
            // Both paths begin with a slash and are appended straight onto the base path.
            File file = new File(DorraNoApplication.getInstance().getBasePath() + path);
            if (file.exists()) {
                FileResult result = new FileResult(file.getAbsolutePath());
                // The download name stays item.xml even when a localized copy is served.
                result.setFileName(FILE);
                result.setContentType("text/xml;charset=utf-8");
                return result;
            } else {
                // fall back to the copy bundled on the classpath
                ResourceFileResult result = new ResourceFileResult(path);
                result.setFileName(FILE);
                result.setContentType("text/xml;charset=utf-8");
                return result;
            }
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return SingleServiceResult.serverError(e.getMessage());
        }
    }
}
