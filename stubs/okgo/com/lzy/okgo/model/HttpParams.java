// Stand-in for OkGo 3's HttpParams: ordered request parameters (a later put of a key replaces it).
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }

    /**
     * Stores a null value as a one-element list, while OkGo's put ignores a null key or value.
     */
    public void put(String key, String value) {
        if (key == null) return;
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }

    /** First value of each key. */
    public LinkedHashMap<String, String> toMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : urlParamsMap.entrySet()) {
            map.put(e.getKey(), e.getValue().isEmpty() ? null : e.getValue().get(0));
        }
        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
