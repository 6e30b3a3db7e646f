/*
 * Stores memcached host and port settings in a map and lazily opens one spymemcached client from
 * them. Either constructor fills or checks the map. getClient checks the map again, parses the
 * port and caches the client it creates. isMemcachedAvailable first screens the host and an
 * optional availability flag, then calls getClient and turns any failure into false.
 */
package com.dorrano.framework.cache;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import net.spy.memcached.MemcachedClient;

import org.apache.log4j.Logger;

public class CacheService {
  /**
   * Stays null until the first getClient call, which creates it; later calls reuse it.
   */
  protected MemcachedClient client = null;
  protected Map<String, Object> config = null;
  public CacheService(String host, int port) {
    // The field always starts null, so this branch always runs and a new map is made. The port is
    // stored as a string so getClient parses it the same way as map-supplied values.
    if (config == null) {
      config = new HashMap<String, Object>();
    }
    config.put("memcached.host", host);
    config.put("memcached.port", String.valueOf(port));
  }

  public CacheService(Map<String, Object> config) {
    if (!config.containsKey("memcached.host")) {
      throw new RuntimeException("memcached host is not set");
    }
    if (!config.containsKey("memcached.port")) {
      throw new RuntimeException("memcached port is not set");
    }
    // The caller's map is kept by reference, not copied, so later changes to it are seen by
    // getClient.
    this.config = config;
  }

  /**
   * Synchronized so that concurrent first calls create only one client.
   */
  public synchronized MemcachedClient getClient() {
    if (this.client != null) {
      return this.client;
    }
    if (config == null) {
      Logger.getLogger(CacheService.class).error("memcached config has not been initiated");
      throw new RuntimeException("memcached config has not been initiated");
    }
    if (!config.containsKey("memcached.host")) {
      Logger.getLogger(CacheService.class).error("memcached host is not set");
      throw new RuntimeException("memcached host is not set");
    }
    if (!config.containsKey("memcached.port")) {
      Logger.getLogger(CacheService.class).error("memcached port is not set");
      throw new RuntimeException("memcached port is not set");
    }
    String host = config.get("memcached.host").toString();
    // Works for 11211 or "11211" alike, since it parses toString. A non-numeric value throws
    // NumberFormatException.
    int port = Integer.valueOf(config.get("memcached.port").toString());

    try {
      this.client = new MemcachedClient(new InetSocketAddress(host, port));
    } catch (IOException e) {
      Logger.getLogger(CacheService.class).error("fail to create memcached client\n"+e.getMessage(),e);
      throw new RuntimeException("fail to create memcached client", e);
    }
    return this.client;
  }

  public boolean isMemcachedAvailable() {
    if(config==null){
      return false;
    }
    if(!config.containsKey("memcached.host")){
       return false;
    }
    String host = config.get("memcached.host").toString();
    if(host==null||host.equals("0")||host.equals("")){
      return false;
    }
    if(host.equals("0.0.0.0")){
       return false;
    }
    // Boolean.valueOf is true only for "true", ignoring case, so a flag of "yes" or "1" also
    // reports unavailable.
    if(config.containsKey("memcached.available")
      &&!Boolean.valueOf(config.get("memcached.available").toString())){
      return false;
    }
    // Builds the client as a side effect. Any exception, such as a bad port or a failed
    // connection, reports unavailable.
    try{
      if(this.getClient()!=null){
        return true;
      }else {
        return false;
      }
    }catch (Exception e){
      return false;
    }
  }

}
