package com.dorrano.service.locale;

import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.ResourceFileResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

/**
 * Provide locale text info service
 */
public class TextServiceImpl extends AbstractService implements TextService {

    public static final String PATH = "/resource/locale/language/";
    public static final String FILE = "lang.xml";

    @Override
    @Status(
            file = PATH + "#lang#/" + FILE
    )
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGetAll() {
        // 获取语言参数
        if (!request.hasParameter("lang")) {
            return SingleServiceResult.clientError("parameter lang must be specific!");
        }
        String lang = (String) request.getParameter("lang");
        if (!isDirectoryName(lang)) {
            return SingleServiceResult.clientError("parameter lang is invalid!");
        }

        try {
            ResourceFileResult result = new ResourceFileResult(PATH + lang + "/" + FILE);
            result.setFileName(FILE);
            result.setContentType("text/xml;charset=utf-8");
            return result;
        } catch (Exception e) {
            return SingleServiceResult.serverError(e.getMessage());
        }
    }

    private static boolean isDirectoryName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf('\0') == -1;
    }
}
