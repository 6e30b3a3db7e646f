/*
 * Key-value cache contract where put and remove return the cache for chaining, and each
 * implementation defines the units of the numeric timeout.
 */
package com.dorrano.framework.cache;

import java.io.Serializable;

public interface CacheAccess {
  Serializable get(String key) throws Exception;

  CacheAccess put(String key, Serializable value, Long timeout) throws Exception;

  CacheAccess put(String key, Serializable value, Integer timeout) throws Exception;

  CacheAccess put(String key, Serializable value) throws Exception;

  CacheAccess remove(String key) throws Exception;
}
