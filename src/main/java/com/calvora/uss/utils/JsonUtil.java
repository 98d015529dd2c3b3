/*
 * Converts lists to JSON through one shared Gson, and parses JSON arrays back into lists of a
 * given class.
 */
package com.calvora.uss.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists to JSON arrays and back.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String ListToJson(List<?> list) {
        return GSON.toJson(list);
    }

    public static <T> List<T> jsonToArrayList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Each element is parsed on its own to the given class, which sidesteps generic erasure;
        // input that is not a JSON array throws.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }
}
