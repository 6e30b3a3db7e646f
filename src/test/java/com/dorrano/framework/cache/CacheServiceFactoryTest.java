/*
 * Checks CacheServiceFactory against a memcached on the local machine. A configured host and port
 * must give a service whose client stores a value and reads it back. Unusable hosts, or an
 * availability flag of false, must give a service that is not available. A configuration map
 * without a host or port must be rejected. reset runs before and after every case because the
 * factory holds its service and configuration in static fields, so one case's client and settings
 * would otherwise carry into the next.
 */
package com.dorrano.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.spy.memcached.MemcachedClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Needs memcached listening on 127.0.0.1:11211. */
public class CacheServiceFactoryTest {

  /** The factory keeps its service in static fields; start each case from scratch. */
  @Before @After
  public void reset() {
    CacheService s = CacheServiceFactory.cacheService;
    // The null checks cover a case that never configured the factory. Shutting the client down
    // ends its connection before both fields are cleared.
    if (s != null && s.client != null) {
      s.client.shutdown();
    }
    CacheServiceFactory.cacheService = null;
    CacheServiceFactory.config = null;
  }

  @Test
  public void storesAndReadsBackThroughLocalMemcached() throws Exception {
    CacheServiceFactory.config("127.0.0.1", 11211);
    CacheService service = CacheServiceFactory.getCacheService();
    assertTrue(service.isMemcachedAvailable());
    MemcachedClient client = service.getClient();
    // The nanoTime suffix keeps this key apart from values left on the same memcached by earlier
    // runs.
    String key = "dorrano-test-" + System.nanoTime();
    // set returns a future, and waiting at most five seconds turns a missing server into a failure
    // here rather than a confusing read below; 60 is the expiry in seconds.
    assertTrue(client.set(key, 60, "stored-value").get(5, TimeUnit.SECONDS));
    assertEquals("stored-value", client.get(key));
  }

  @Test
  public void unusableHostOrDisabledFlagIsNotAvailable() {
    for (String host : new String[] {"", "0", "0.0.0.0"}) {
      // Each host is tried against a freshly reset factory, so the service from the previous pass
      // is not reused.
      reset();
      CacheServiceFactory.config(host, 11211);
      assertFalse("host '" + host + "'", CacheServiceFactory.getCacheService().isMemcachedAvailable());
    }
    reset();
    Map<String, Object> config = new HashMap<String, Object>();
    config.put("memcached.host", "127.0.0.1");
    config.put("memcached.port", "11211");
    // Host and port are usable here, so this pass shows that the flag alone makes the service
    // unavailable.
    config.put("memcached.available", "false");
    CacheServiceFactory.config(config);
    assertFalse(CacheServiceFactory.getCacheService().isMemcachedAvailable());
  }

  @Test
  public void configWithoutHostOrPortThrows() {
    Map<String, Object> noHost = new HashMap<String, Object>();
    noHost.put("memcached.port", "11211");
    // Either key missing is enough for config to throw.
    assertThrows(RuntimeException.class, () -> CacheServiceFactory.config(noHost));
    Map<String, Object> noPort = new HashMap<String, Object>();
    noPort.put("memcached.host", "127.0.0.1");
    assertThrows(RuntimeException.class, () -> CacheServiceFactory.config(noPort));
  }
}
