/*
 * Answers a request for a language's SWF fonts file: doGet reads the lang parameter from the
 * inherited request, checks it with isLangDirectoryName, and returns a ResourceFileResult for
 * PATH, the language directory and FILE. A missing or rejected lang gives a client error, and any
 * exception while building the result is logged and turned into a server error.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.ResourceFileResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * <p>
 * Serves the fonts file of a language
 * </p>
 * <p>
 * Implement of {@link FontService}
 * </p>
 *
 * @see FontService
 */
@SuppressWarnings({"UnusedDeclaration"})
public class FontServiceImpl extends AbstractService implements FontService {
    public static final String PATH = "/resource/locale/language/";

    public static final String FILE = "fonts.swf";

    // The result is marked as an attachment named fonts.swf with the SWF content type; for lang
    // "en" and a "/" separator it points at /resource/locale/language/en/fonts.swf.
    @Status(file = PATH + "#lang#/" + FILE)
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGet() {
        // 获取语言参数
        if (!request.hasParameter("lang")) {
            return SingleServiceResult.clientError("parameter lang must be specific!");
        }
        String lang = (String) request.getParameter("lang");
        if (!isLangDirectoryName(lang)) {
            return SingleServiceResult.clientError("parameter lang is invalid!");
        }
        try {
            ResourceFileResult r = new ResourceFileResult(
                    PATH + lang + File.separator + FILE);
            r.setContentDisposition("attachment");
            r.setFileName(FILE);
            r.setContentType("application/x-shockwave-flash");
            return r;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return SingleServiceResult.serverError(e.getMessage());
        }
    }

    // Keeps lang to one non-empty path segment: null, empty, and any value holding '/', '\\', a
    // NUL character or ".." fail, so "en" passes while "../en" and "a..b" do not.
    private static boolean isLangDirectoryName(String lang) {
        return lang != null && lang.length() > 0
                && lang.indexOf('/') == -1 && lang.indexOf('\\') == -1
                && lang.indexOf('\0') == -1 && !lang.contains("..");
    }
}
