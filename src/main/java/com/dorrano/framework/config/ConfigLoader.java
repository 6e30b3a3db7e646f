/*
 * Contract for loaders that read configuration from a file path or stream when load is called.
 */
package com.dorrano.framework.config;

import java.io.InputStream;

public interface ConfigLoader {
    public String getFilePath();

    public void setFilePath(String filePath);

    public InputStream getStream();

    public void setStream(InputStream stream);
    
    public void load() throws Exception;
}
