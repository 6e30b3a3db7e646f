/*
 * Keeps one process-wide CacheService built from a static config map. A config method must run
 * before the first getCacheService, and later config calls do not replace a service already built.
 */
package com.dorrano.framework.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheServiceFactory {
  protected static CacheService cacheService = null;
  protected static Map<String,Object> config = null;

  public static CacheService getCacheService(){
    // If config was never set, the CacheService constructor receives null and throws on
    // containsKey.
    if(cacheService==null){
      cacheService = new CacheService(config);
    }
    return cacheService;
  }

  public static void config(String host,int port){
    // Reuses any map passed earlier to config(Map), so that caller's map is changed in place.
    if(config==null){
      config = new HashMap<String, Object>();
    }
    config.put("memcached.host",host);
    config.put("memcached.port",String.valueOf(port));
  }

  public static void config(Map<String,Object> _config){
    if(!_config.containsKey("memcached.host")){
      throw new RuntimeException("memcached host is not set");
    }
    if(!_config.containsKey("memcached.port")){
      throw new RuntimeException("memcached port is not set");
    }
    config = _config;
  }
}
