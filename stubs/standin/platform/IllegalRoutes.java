package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the platform server: the checkpoint ("ils") routes (devices, offence records, the two dictionaries)
 * and the vehicle owner lookups (object-manage query, old person page).
 * Records: "illegal_devices" {device_name, device_code, ga_code, channel_name, channel_index, channel_type,
 * channel_type_name, online_status, option_status}; "illegal_events" {alarm_type, channel_type, alarm_time (ISO,
 * local wall time), plate_no, device_name, device_code, speed, image_list [{storage_path}]};
 * "illegal_alarm_types" / "illegal_channel_types" {key, value}; "objects" {form_code, fields...} (e.g. omperson:
 * user_name, cell_phone, org_index, plate_num); "persons" {person_no, person_name, phone, department_name, car_no};
 * "settings" {object_manage: false} = a platform without the object-manage service (its query answers 404).
 * Paging totals count records.
 */
public final class IllegalRoutes {

    private IllegalRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("GET", "/api/uss/v1/ils/illegal/dict/alarm_type", r -> Reply.ok(array(s.records("illegal_alarm_types"))));
        s.route("GET", "/api/uss/v1/ils/illegal/dict/channel_type", r -> Reply.ok(array(s.records("illegal_channel_types"))));
        s.route("GET", "/api/uss/v1/ils/device/info/list", r -> devices(s, r));
        s.route("GET", "/api/uss/v1/ils/illegal/record", r -> paged(r, events(s, r)));
        s.route("POST", "/api/mg/v1/object/manage/for-public/list/condition", r -> objects(s, r));
        s.route("GET", "/api/uss/v1/base/person/page", r -> persons(s, r));
    }

    /** Filtered by name (part of it), channel type and online state; with is_group sorted by the event count. */
    private static Reply devices(PlatformServer s, PlatformRequest r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : s.records("illegal_devices")) {
            if (contains(d, "device_name", r.param("device_name")) && eq(d, "channel_type", r.param("channel_type"))
                    && eq(d, "online_status", r.param("online_status"))) {
                found.add(d);
            }
        }
        if ("true".equals(r.param("is_group"))) {
            Comparator<JsonObject> byCount = Comparator.comparingInt(d -> countEvents(s, d, r));
            found.sort("desc".equals(r.param("order")) ? byCount.reversed() : byCount);
        }
        return paged(r, found);
    }

    private static int countEvents(PlatformServer s, JsonObject device, PlatformRequest r) {
        int n = 0;
        for (JsonObject e : s.records("illegal_events")) {
            if (str(e, "device_code").equals(str(device, "device_code")) && inTime(e, r)) {
                n++;
            }
        }
        return n;
    }

    /** Events of the filters, newest first. */
    private static List<JsonObject> events(PlatformServer s, PlatformRequest r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : s.records("illegal_events")) {
            if (inTime(e, r) && contains(e, "plate_no", r.param("plate_no")) && eq(e, "alarm_type", r.param("alarm_type"))
                    && eq(e, "channel_type", r.param("channel_type")) && contains(e, "device_name", r.param("device_name"))
                    && eq(e, "device_code", r.param("device_code"))) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparing(IllegalRoutes::localTime).reversed());
        return found;
    }

    /** The object-manage query (answered in its envelope, which the app reads whole): every condition "eq". */
    private static Reply objects(PlatformServer s, PlatformRequest r) {
        JsonElement service = s.setting("object_manage");
        if (service != null && !service.getAsBoolean()) {
            return Reply.text(404, "no route for " + r.method + " " + r.path);
        }
        JsonObject body = r.json();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.records("objects")) {
            boolean match = eq(o, "form_code", r.param("form_code"));
            if (body.has("conditions")) {
                for (JsonElement c : body.getAsJsonArray("conditions")) {
                    JsonObject cond = c.getAsJsonObject();
                    match &= "eq".equals(str(cond, "operate")) && str(o, str(cond, "key")).equals(str(cond, "value"));
                }
            }
            if (match) {
                found.add(o);
            }
        }
        return paged(r, found);
    }

    /** The old person page by car_no: {cur_page, page_size, pages, total, elements}. */
    private static Reply persons(PlatformServer s, PlatformRequest r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : s.records("persons")) {
            if (eq(p, "car_no", r.param("car_no"))) {
                found.add(p);
            }
        }
        Page page = Page.of(found, r.intParam(1, "cur_page"), r.intParam(0, "page_size"));
        JsonObject data = new JsonObject();
        data.addProperty("cur_page", page.num);
        data.addProperty("page_size", page.size);
        data.addProperty("pages", page.pages);
        data.addProperty("total", page.total);
        data.add("elements", page.items);
        return Reply.ok(data);
    }

    /** {paging: {total}, data: [...]} of the request's page. */
    private static Reply paged(PlatformRequest r, List<JsonObject> found) {
        Page page = r.page(found);
        JsonObject paging = new JsonObject();
        paging.addProperty("total", page.total);
        JsonObject data = new JsonObject();
        data.add("paging", paging);
        data.add("data", page.items);
        return Reply.ok(data);
    }

    /** Whether the record's time lies in [start_time, end_time] ("yyyy-MM-dd HH:mm:ss", each optional). */
    private static boolean inTime(JsonObject e, PlatformRequest r) {
        String t = localTime(e);
        String start = r.param("start_time");
        String end = r.param("end_time");
        return (empty(start) || t.compareTo(start) >= 0) && (empty(end) || t.compareTo(end) <= 0);
    }

    /** alarm_time "yyyy-MM-ddTHH:mm:ss+08:00" as "yyyy-MM-dd HH:mm:ss". */
    private static String localTime(JsonObject e) {
        String t = str(e, "alarm_time");
        return t.length() >= 19 ? t.substring(0, 10) + " " + t.substring(11, 19) : t;
    }

    private static boolean eq(JsonObject o, String field, String value) {
        return empty(value) || str(o, field).equals(value);
    }

    private static boolean contains(JsonObject o, String field, String value) {
        return empty(value) || str(o, field).contains(value);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = field == null ? null : o.get(field);
        return v == null || v.isJsonNull() || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        records.forEach(a::add);
        return a;
    }
}
