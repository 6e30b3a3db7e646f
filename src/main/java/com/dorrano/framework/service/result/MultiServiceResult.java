/*
 * Collects several results for one request and renders them, in the order added, under "results"
 * with an optional "id".
 */
package com.dorrano.framework.service.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the results of several calls in one request
 */
public class MultiServiceResult implements ServiceResult {

  public static final String ID = "id";
  public static final String RESULTS = "results";

  protected Integer id;

  protected List<ServiceResult> results = new ArrayList<ServiceResult>();

  public synchronized MultiServiceResult setId(Integer id) {
    this.id = id;
    return this;
  }

  public synchronized MultiServiceResult addResult(ServiceResult result) {
    results.add(result);
    return this;
  }

  /**
   * With id 7 and two results the map is {id: 7, results: [first, second]}; a null id leaves out
   * the key, and no results still gives an empty list.
   */
  public synchronized Serializable asResult() {
    Map<String, Serializable> result = new HashMap<String, Serializable>();
    if (id != null) {
      result.put(ID, id);
    }
    ArrayList<Serializable> list = new ArrayList<Serializable>();
    for (ServiceResult serviceResult : results) {
      list.add(serviceResult.asResult());
    }
    result.put(RESULTS, list);
    return (Serializable) result;
  }
}
