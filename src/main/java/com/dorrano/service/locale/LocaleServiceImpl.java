/*
 * Returns the properties of the config file inside the locale folder named by the "name" request
 * parameter. The name is validated before it is joined into the path.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;
import com.dorrano.framework.util.FileUtil;


/**
 * Provide locale info configuration service
 */
public class LocaleServiceImpl extends AbstractService implements LocaleService {

    public static final String PATH = "/resource/locale/locale/";
    public static final String FILE = "config.properties";

    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGet() throws Exception {
        // 验证输入参数
        if (!request.hasParameter("name")) {
            // A missing parameter and an invalid value get separate client error messages.
            return SingleServiceResult.clientError("parameter name must be specific!");
        }

        String name = (String) request.getParameter("name");
        if (!isDirectoryName(name)) {
            return SingleServiceResult.clientError("parameter name is invalid!");
        }

        // For example, name "en" loads "/resource/locale/locale/en/config.properties".
        return new SingleServiceResult(FileUtil.getProperties(PATH + name + "/" + FILE));
    }

    /**
     * Accepts only a single non-empty path segment: null, empty, "." and "..", and any slash,
     * backslash or NUL character are rejected, so "../x" fails while "en" passes.
     */
    private static boolean isDirectoryName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') == -1 && name.indexOf('\\') == -1 && name.indexOf('\0') == -1;
    }
}
