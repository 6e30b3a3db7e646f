/*
 * Lists the language entries under a fixed resource path by trying three sources in turn: a
 * directory under the application base path, then a classpath directory that is not inside a jar,
 * and finally the classpath resource read as a text stream, one entry per line. Names starting
 * with a dot are dropped from every source. The first two sources return an array of names and the
 * stream source returns a list. Any exception is logged and turned into a server error result
 * instead of being thrown.
 */
package com.dorrano.service.locale;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.service.AbstractService;
import com.dorrano.framework.service.annotation.Auth;
import com.dorrano.framework.service.annotation.Method;
import com.dorrano.framework.service.annotation.Protocol;
import com.dorrano.framework.service.result.ServiceResult;
import com.dorrano.framework.service.result.SingleServiceResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provide language config info
 */
public class LanguageServiceImpl extends AbstractService implements LanguageService {

    public static final String PATH = "/resource/locale/language";
    /**
     * Hides names starting with a dot, so an entry such as ".hidden" is not listed by either
     * directory branch.
     */
    private static FilenameFilter FILTER = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String name) {
            return !name.startsWith(".");
        }
    };

    @Override
    @Protocol(allow = "ANY", deny = "none")
    @Method(allow = "ANY", deny = "none")
    @Auth(type = "oauth")
    public ServiceResult doGetAll() {
        try {
            File languageDir = new File(DorraNoApplication.getInstance().getBasePath() + PATH);
            if (languageDir.exists()) {
                return SingleServiceResult.success(languageDir.list(FILTER));
            }

            // Reached only when the base-path directory is missing.
            URL url = getClass().getResource(PATH);
            // resource not packed in a jar: list its directory
            if (url != null && !url.toString().startsWith("jar")) {
                languageDir = new File(url.toURI());
                if (languageDir.exists()) {
                    return SingleServiceResult.success(languageDir.list(FILTER));
                }
            }

            // Reached when neither directory exists, such as when the resource lives inside a jar;
            // lines starting with a dot are skipped here as well.
            List<String> list = new ArrayList<String>();
            InputStream inputStream = getClass().getResourceAsStream(PATH);
            if (inputStream == null) {
                // A missing resource yields success with an empty list, not an error.
                return SingleServiceResult.success(list);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(".")) {
                    continue;
                }
                list.add(line);
            }

            reader.close();
            return SingleServiceResult.success(list);
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return SingleServiceResult.serverError(e.getMessage());
        }
    }
}
