// Stand-in for SmartFoxServer 2X's API, written for dorrano from dorrano's own calls.
// It is not SmartFoxServer's code; it only does the host's part so dorrano can run without it.
package com.smartfoxserver.v2.entities.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

/**
 * Map-backed ISFSObject. Values are what json-lib parses (String, Integer, Long,
 * Double, Boolean, JSONArray, JSONNull), except that nested objects are SFSObjects.
 */
public class SFSObject implements ISFSObject {

    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    public SFSObject() {
    }

    /** Parses a JSON object text; throws net.sf.json.JSONException if it is not one. */
    public static SFSObject newFromJsonData(String json) {
        JSONObject parsed = JSONObject.fromObject(json);
        if (parsed.isNullObject()) {
            throw new IllegalArgumentException("not a JSON object: " + json);
        }
        return fromJSONObject(parsed);
    }

    private static SFSObject fromJSONObject(JSONObject json) {
        SFSObject object = new SFSObject();
        for (Iterator<?> keys = json.keys(); keys.hasNext();) {
            String key = (String) keys.next();
            Object value = json.get(key);
            // Nested arrays stay json-lib JSONArrays here, where SmartFoxServer 2X turns them into
            // SFSArrays.
            object.data.put(key, value instanceof JSONObject ? fromJSONObject((JSONObject) value) : value);
        }
        return object;
    }

    @Override
    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    @Override
    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    @Override
    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) data.get(key);
    }

    @Override
    public String toJson() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(JSONUtils.quote(entry.getKey())).append(':');
            Object value = entry.getValue();
            if (value instanceof ISFSObject) {
                json.append(((ISFSObject) value).toJson());
            } else if (value instanceof String) {
                json.append(JSONUtils.quote((String) value));
            } else {
                json.append(JSONUtils.valueToString(value));
            }
        }
        return json.append('}').toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
