/*
 * Stream helpers that read a whole stream into bytes and load classpath properties; both close the
 * stream they read from.
 */
package com.dorrano.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FileUtil {

    public static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Reads in 128-byte chunks until read returns -1, and writes only the number of bytes
            // each read actually filled.
            byte[] buffer = new byte[128];
            int length = is.read(buffer);
            while (length != -1) {
                bos.write(buffer, 0, length);
                length = is.read(buffer);
            }
            bos.flush();
            bos.close();
        } catch (IOException ex) {
            Logger.getLogger(FileUtil.class).error(ex.getMessage(), ex);
            // The error is logged and then rethrown, so callers still see the failure.
            throw ex;
        } finally {
            // The caller's stream is closed here on both success and failure, so it cannot be
            // reused afterwards.
            is.close();
        }
        return bos.toByteArray();
    }

    /**
     * reads a .properties file of the classpath
     */
    public static Properties getProperties(String path) throws IOException {
        Properties properties = new Properties();
        // A path without a leading slash is resolved relative to the package of FileUtil.
        InputStream is = FileUtil.class.getResourceAsStream(path);
        try {
            properties.load(is);
        } finally {
            is.close();
        }
        return properties;
    }
}
