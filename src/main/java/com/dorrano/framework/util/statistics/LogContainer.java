/*
 * Builds a one-record statistics log line as JSON. A count or avg call replaces the stats with the
 * type, levels and content, plus a timestamp and the function name. getLog wraps these with the
 * app id and user id as signedParams, and yields an empty string while publishid is empty.
 */
package com.dorrano.framework.util.statistics;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.sf.json.JSONObject;

public class LogContainer {
  private String uid;
  private String publishid;
  private HashMap<String, Object> stats;

  public LogContainer() {
    uid = "";
    publishid = "";
    stats = new HashMap<String, Object>();
  }

  public LogContainer(String uid, String publishid) {
    this.uid = uid;
    this.publishid = publishid;
    stats = new HashMap<String, Object>();
  }

  public void setUID(String uid) {
    this.uid = uid;
  }

  public void setPublishID(String publishid) {
    this.publishid = publishid;
  }

  public void count(String type, String[] level, String content) {
    buildStats(type, level, content);
    stats.put("function", "count");
  }

  public void avg(String type, String[] level, String content) {
    buildStats(type, level, content);
    stats.put("function", "avg");
  }

  public String getLog() {
    String log = "";
    if (!publishid.isEmpty()) {
      HashMap<String, String> idMap = new HashMap<String, String>();
      idMap.put("appid", publishid);
      idMap.put("sns_id", uid);

      HashMap<String, Object> log_record = new HashMap<String, Object>();
      log_record.put("signedParams", idMap);
      log_record.put("stats", stats);

      JSONObject logJSON = JSONObject.fromObject(log_record);
      log = logJSON.toString();
    }
    return log;
  }

  private void buildStats(String type, String[] level, String content) {
    // Clearing means only the latest count or avg call is reported; level must not be null. E.g.
    // type "a", levels {"b","c"}, content "d" give data ["a","b","c","d"].
    stats.clear();
    ArrayList<String> data = new ArrayList<String>();
    data.add(type);
    for (int i = 0; i < level.length; i++) {
      data.add(level[i]);
    }
    data.add(content);
    stats.put("data", data);
    stats.put("timestamp", getCurrentTimestamp());
  }

  private String getCurrentTimestamp() {
    Date date = new Date();
    Timestamp timestamp = new Timestamp(date.getTime());
    // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff in the JVM's default time
    // zone.
    return timestamp.toString();
  }
}
