/*
 * Rewrites request paths between two sets of API routes, depending on ApiClient.verson. A single
 * shared instance holds two maps filled by init. changeUrl replaces the first mapped value it
 * finds inside a URL with that entry's key. init must run before changeUrl; otherwise both maps
 * are empty and every URL comes back unchanged.
 */
package com.calvora.uss.utils;

import com.calvora.uss.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class CompatibleUtil {
    /**
     * Key is the path changeUrl produces and value is the path it searches for. Entries ending in
     * a slash work as prefixes, e.g. "/api/uss/v1/ams/type/7" becomes
     * "/api/biz-scene/v1/ams/type/7".
     */
    private HashMap<String, String> urlHashMap = new HashMap<>();
    /**
     * Consulted only when the version is 3, and before urlHashMap.
     */
    private HashMap<String, String> url3HashMap = new HashMap<>();
    private static CompatibleUtil instance;

    private CompatibleUtil() {
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static CompatibleUtil getInstance() {
        if (instance == null) {
            instance = new CompatibleUtil();
        }
        return instance;
    }

    /**
     * Each call puts the same pairs again, so repeated calls leave the maps unchanged.
     */
    public void init() {
        urlHashMap.put("/api/bss/v1/uuv/users/login", "/api/infra-uuv/v0.1/users/login");
        urlHashMap.put("/api/bss/v1/udm/channel/list-with-device", "/api/infra-udm/v0.1/channel/listChannelAndDevice");
        urlHashMap.put("/api/biz-scene/v1/ams/record/page", "/api/uss/v1/ams/record/alarm/page");
        urlHashMap.put("/api/mg/v2/egs/dev/control/status/list", "/api/uss/v1/egs/dev/control/status/list");
        urlHashMap.put("/api/mg/v2/egs/dev/control/status", "/api/uss/v1/egs/dev/control/status");
        urlHashMap.put("/api/mg/v2/egs/event/log/page", "/api/uss/v1/egs/event/log/page");
        urlHashMap.put("/api/mg/v2/egs/dev/control/page", "/api/uss/v1/egs/dev/control/page");
        urlHashMap.put("/api/mg/v2/egs/event/log/type/event", "/api/uss/v1/egs/event/log/type/event");
        urlHashMap.put("/api/bss/v1/uuv/organizations/1/list", "/api/infra-uuv/v0.1/organizations/1/list");
        urlHashMap.put("/api/bss/v1/uuv/organizations/tree/path", "/api/infra-uuv/v0.1/organizations/tree/path");
        urlHashMap.put("/api/bss/v1/uuv/organizations/2/list", "/api/infra-uuv/v0.1/organizations/2/list");
        urlHashMap.put("/api/biz-scene/v1/ams/app/push/user/save", "/api/uss/v1/ams/app/push/user/save");
        urlHashMap.put("/api/biz-scene/v1/ams/app/push/user/delete", "/api/uss/v1/ams/app/push/user/delete");
        urlHashMap.put("/api/biz-scene/v1/ams/type/", "/api/uss/v1/ams/type/");

        urlHashMap.put("/api/mg/v2/gis/sys_config/area", "/api/uss/v1/gis/sys_config/area");
        urlHashMap.put("/api/mg/v2/ils/device/info/list", "/api/uss/v1/ils/device/info/list");
        urlHashMap.put("/api/mg/v2/ils/illegal/record", "/api/uss/v1/ils/illegal/record");
        urlHashMap.put("/api/mg/v2/ils/illegal/dict/channel_type", "/api/uss/v1/ils/illegal/dict/channel_type");
        urlHashMap.put("/api/mg/v2/ils/illegal/dict/alarm_type", "/api/uss/v1/ils/illegal/dict/alarm_type");
        urlHashMap.put("/api/bss/v1/uuv/users/", "/api/infra-uuv/v0.1/users/");
        urlHashMap.put("/api/mg/v2/base/person/page", "/api/uss/v1/base/person/page");
        urlHashMap.put("/api/mg/v2/object/manage/for-public/list/condition", "/api/mg/v1/object/manage/for-public/list/condition");
        urlHashMap.put("/api/biz-scene/v1/ams/record/detail/", "/api/uss/v1/ams/record/alarm/detail/");
        urlHashMap.put("/api/biz-scene/v1/ams/dictionary/item", "/api/uss/v1/ams/dictionary/item");
        urlHashMap.put("/api/map/v2/common/app/code/map-0001", "/api/map/v1/common/app/code/map-0001");
        url3HashMap.put("/api/biz-scene/v1/alarm/app/push/user/save","/api/uss/v1/ams/app/push/user/save");
        url3HashMap.put("/api/biz-scene/v1/alarm/app/push/user/delete","/api/uss/v1/ams/app/push/user/delete");

    }

    public String changeUrl(String inputUrl) {
        String url = inputUrl;
        // Version 3 runs both loops, so a URL can be rewritten once per map.
        // "/api/uss/v1/ams/app/push/user/save" becomes
        // "/api/biz-scene/v1/alarm/app/push/user/save" here, and the second loop then finds no
        // value in it. With version 2 the same path becomes
        // "/api/biz-scene/v1/ams/app/push/user/save" instead.
        if (ApiClient.verson == 3) {
            for (Map.Entry<String, String> entry : url3HashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (url.contains(value)) {
                    url = url.replace(value, key);
                    break;
                }
            }
        }
        // A version of 1 or less skips both loops and returns the input as given.
        if (ApiClient.verson > 1) {
            // HashMap order is unspecified and the loop stops at the first contained value. For
            // "/api/uss/v1/egs/dev/control/status/list" either the status entry or the status/list
            // entry may match, and both yield "/api/mg/v2/egs/dev/control/status/list".
            for (Map.Entry<String, String> entry : urlHashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (url.contains(value)) {
                    url = url.replace(value, key);
                    break;
                }
            }
        }
        return url;
    }
}
