package com.dorrano.service.locale;

import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.ResourceFileResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import org.apache.log4j.Logger;

/**
 * Used to return the style css file of a language
 */
public class StyleServiceImpl extends AbstractService implements StyleService {

    public static final String PATH = "/resource/locale/language/";
    public static final String FILE = "style.css";

    @Override
    @Status(
            file = PATH + "#lang#/" + FILE
    )
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGet() {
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
            result.setContentType("text/css;charset=utf-8");
            return result;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return SingleServiceResult.serverError(e.getMessage());
        }
    }

    private static boolean isDirectoryName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf('\0') == -1;
    }
}
