/*
 * Turns a JSON array string into a list of typed objects, using one shared Gson instance.
 */
package com.branerio.sdk.facesign.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Gson maps each element separately. A top-level value that is not an array makes
        // getAsJsonArray throw, and an empty array gives an empty list.
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(e, type));
        }
        return list;
    }
}
