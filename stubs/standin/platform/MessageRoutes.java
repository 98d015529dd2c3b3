/*
 * Answers the alarm routes from the loaded "alarms", "alarm_sub_types" and "dictionary" records,
 * and both path families share one handler each for detail and dictionary. The alarm page keeps
 * the records that match each comma-separated filter given and a report_time range compared as
 * text, which orders correctly for the fixed "yyyy-MM-dd HH:mm:ss" form. It sorts newest first,
 * breaking ties by higher id, and returns page_size records (10 by default) after the record whose
 * id is last_id, or an empty page when that id is absent. A source type outside the four listed
 * gives an empty sub-type list.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform server: the alarm centre routes in its three path families (uss ams, biz-scene ams,
 * biz-scene alarm). Records: "alarms" {id, alarm_type, alarm_type_sub, status, report_time "yyyy-MM-dd HH:mm:ss",
 * device_name, channel_name, pu_id, ga_code, alarm_grade, pic_address, target_picture, part_picture, biz_map, ...};
 * "alarm_sub_types" {alarm_type, id, remark}; "dictionary" {type_code, code, key, value, name}.
 */
public final class MessageRoutes {

    /** The alarm family's source types, in the order of alarm types 1, 2, 3, 10. */
    private static final List<String> SOURCE_TYPES = Arrays.asList("VMS-PU-ALARM", "VMS-IA-ALARM", "VMS-IDL-ALARM", "STORAGE");
    private static final List<String> TYPES = Arrays.asList("1", "2", "3", "10");

    private MessageRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("POST", "/api/uss/v1/ams/record/alarm/page", r -> page(s, r));
        s.route("GET", "/api/uss/v1/ams/record/alarm/detail/{id}", r -> detail(s, r));
        s.route("GET", "/api/biz-scene/v1/ams/record/alarm/detail/{id}", r -> detail(s, r));
        s.route("GET", "/api/uss/v1/ams/type/{type}", r -> subTypes(s, r.var("type")));
        s.route("GET", "/api/biz-scene/v1/alarm/type/config/sourceType", r -> {
            int i = SOURCE_TYPES.indexOf(r.param("sourceType"));
            return subTypes(s, i < 0 ? null : TYPES.get(i));
        });
        s.route("POST", "/api/uss/v1/ams/dictionary/item", r -> dictionary(s, r));
        s.route("POST", "/api/biz-scene/v1/alarm/dictionary/info/listByCode", r -> dictionary(s, r));
    }

    /** AlarmListRequest: filters, newest first, the page after the record last_id (0 = first), page_size records. */
    private static Reply page(PlatformServer s, PlatformRequest r) {
        List<JsonObject> found = new ArrayList<>();
        String start = r.param("start_time");
        String end = r.param("end_time");
        String keyword = r.param("device_name");
        for (JsonObject a : s.records("alarms")) {
            String time = str(a, "report_time");
            if (in(a, "alarm_type", r.param("alarm_types")) && in(a, "alarm_type_sub", r.param("alarm_type_subs"))
                    && in(a, "status", r.param("status")) && in(a, "alarm_grade", r.param("alarm_grades"))
                    && in(a, "pu_id", r.param("pu_ids")) && in(a, "ga_code", r.param("ga_codes"))
                    && in(a, "org_index", r.param("org_index"))
                    && (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)
                    && (keyword == null || str(a, "device_name").contains(keyword))) {
                found.add(a);
            }
        }
        found.sort((a, b) -> {
            int c = str(b, "report_time").compareTo(str(a, "report_time"));
            return c != 0 ? c : Long.compare(num(b, "id"), num(a, "id"));
        });
        long lastId = Long.parseLong(r.param("last_id") == null ? "0" : r.param("last_id"));
        int from = 0;
        if (lastId > 0) {
            from = found.size();
            for (int i = 0; i < found.size(); i++) {
                if (num(found.get(i), "id") == lastId) {
                    from = i + 1;
                    break;
                }
            }
        }
        int size = r.intParam(10, "page_size");
        JsonArray items = new JsonArray();
        for (JsonObject a : found.subList(from, Math.min(found.size(), from + size))) {
            items.add(a);
        }
        JsonObject data = new JsonObject();
        data.add("elements", items);
        data.addProperty("total", found.size());
        data.addProperty("page_size", size);
        return Reply.ok(data);
    }

    private static Reply detail(PlatformServer s, PlatformRequest r) {
        JsonObject alarm = s.find("alarms", "id", r.var("id"));
        return alarm == null ? Reply.error("404", "报警不存在") : Reply.ok(alarm);
    }

    private static Reply subTypes(PlatformServer s, String type) {
        JsonArray list = new JsonArray();
        for (JsonObject t : s.records("alarm_sub_types")) {
            if (str(t, "alarm_type").equals(type)) {
                JsonObject item = new JsonObject();
                item.add("id", t.get("id"));
                item.add("remark", t.get("remark"));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    /** DictionaryInfoRequest {info: [{type_code}]}: {type_code: [entries]} for each code asked. */
    private static Reply dictionary(PlatformServer s, PlatformRequest r) {
        JsonObject data = new JsonObject();
        JsonElement info = r.json().get("info");
        for (JsonElement code : info == null ? new JsonArray() : info.getAsJsonArray()) {
            String typeCode = code.getAsJsonObject().get("type_code").getAsString();
            JsonArray entries = new JsonArray();
            for (JsonObject d : s.records("dictionary")) {
                if (str(d, "type_code").equals(typeCode)) {
                    entries.add(d);
                }
            }
            data.add(typeCode, entries);
        }
        return Reply.ok(data);
    }

    /** True when no list is asked (null or empty) or the record's field is one of the comma-separated values. */
    private static boolean in(JsonObject record, String field, String values) {
        return values == null || values.isEmpty() || Arrays.asList(values.split(",")).contains(str(record, field));
    }

    private static String str(JsonObject record, String field) {
        JsonElement v = record.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonObject record, String field) {
        String v = str(record, field);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }
}
