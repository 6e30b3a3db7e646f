/*
 * Wraps another ServiceResult and exposes its converted form under the key "result" in a map.
 */
package com.dorrano.service.action;

import com.dorrano.framework.service.result.ServiceResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActionResult implements ServiceResult {

    public static final String RESULT = "result";

    protected ServiceResult result;

    public synchronized ServiceResult getResult() {
        return result;
    }

    public synchronized ActionResult setResult(ServiceResult result) {
        this.result = result;
        return this;
    }

    @Override
    public Serializable asResult() {
        // Locking on this matches the synchronized accessors, so the wrapped result cannot be
        // swapped while the map is built.
        synchronized (this) {
            Map<String, Serializable> resultMap = new HashMap<String, Serializable>();
            if (result != null) {
                resultMap.put(RESULT, result.asResult());
            } else {
                // With no wrapped result, an empty map is used instead, giving {result={}}.
                resultMap.put(RESULT, new HashMap<String, Serializable>());
            }
            return (Serializable) resultMap;
        }
    }
}
