package com.calvora.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * One shared Gson.
 */
public class GsonUtil {

    private static final GsonUtil INSTANCE = new GsonUtil();

    private final Gson mGson = new Gson();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public String gsonToString(Object object) {
        return mGson.toJson(object);
    }

    /** Parses the JSON; null when it is empty or not JSON of that shape. */
    public <T> T gsonToBean(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return mGson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
