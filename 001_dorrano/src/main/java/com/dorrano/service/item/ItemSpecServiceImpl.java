package com.dorrano.service.item;

import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.annotation.Status;
import com.dorrano.framework.service.result.ResourceFileResult;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import org.apache.log4j.Logger;

public class ItemSpecServiceImpl extends AbstractService implements ItemSpecService {
    public static final String LANG_PATH = "/resource/locale/language/";
    public static final String PATH = "/resource/item/item.xml";
    public static final String FILE = "item.xml";

    @Status(file = "/resource/locale/language/#lang#/lang.xml;/resource/item/item.xml")
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doXml() {
        try {
            ResourceFileResult result;
            if (request.hasParameter("lang")) {
                String lang = (String) request.getParameter("lang");
                result = new ResourceFileResult(new StringBuffer().append(LANG_PATH).append(lang).append("/").append(FILE).toString());
            } else {
                result = new ResourceFileResult(PATH);
            }
            result.setFileName(FILE);
            result.setContentType("text/xml;charset=utf-8");
            return result;
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return SingleServiceResult.serverError(e.getMessage());
        }
    }
}
