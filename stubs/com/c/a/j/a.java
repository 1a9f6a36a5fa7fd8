// Stand-in for the obfuscated OkGo library: HttpParams, the common request parameters.
package com.c.a.j;

import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
