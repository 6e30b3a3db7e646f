/*
 * Persistent cache entry stored as an ORM entity keyed by its string key. It holds a serializable
 * value, the second it was written and a lifetime in seconds.
 */
package com.dorrano.framework.cache;

import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.dao.active_record.ActiveRecord;

import java.io.Serializable;

@Entity
public class CacheObject extends ActiveRecord {
  @Id
  protected String key;
  protected Serializable value;
  protected Long timestamp = 0l;
  /**
   * Zero means the entry never expires, because PersistenceCacheAccess checks expiry only when
   * this is non-zero.
   */
  protected Long timeToLive = 0l;

  public String getKey() {
    return key;
  }

  public CacheObject setKey(String key) {
    this.key = key;
    return this;
  }

  public Serializable getValue() {
    return value;
  }

  public CacheObject setValue(Serializable value) {
    this.value = value;
    return this;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public CacheObject setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public Long getTimeToLive() {
    return timeToLive;
  }

  public CacheObject setTimeToLive(Long timeToLive) {
    this.timeToLive = timeToLive;
    return this;
  }
}
