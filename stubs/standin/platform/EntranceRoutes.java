package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the platform server: the access-control ("egs") routes and the organisation lists they use.
 * Records: "entrance_devices" {id, guard_name, org_index_name, device_type, device_name, entrance_area_name,
 * channel_no, guard_status (0 offline, 1 kept open, 2 kept closed, 3 open, 4 closed, 5 online control)};
 * "entrance_events" {img_url, person_name, person_no, department_no, department_name, in_out_type, event_type,
 * event_type_str, guard_name, device_name, device_area_id, device_area_name, upload_time "yyyy-MM-dd HH:mm:ss"};
 * "entrance_event_types" {key, value}; "organizations" {org_index, org_name, org_parent_index, type (1 department,
 * 0 area)}. Paging totals count records. A door command sets guard_status of the online doors it names.
 */
public final class EntranceRoutes {

    private static final String[] STATUS_NAMES = {"离线", "常开", "常关", "开", "关", "在线控制"};

    private EntranceRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("GET", "/api/uss/v1/egs/dev/control/page", r -> devices(s, r));
        s.route("GET", "/api/mg/v3/egs/guard/page", r -> devices(s, r));
        s.route("GET", "/api/uss/v1/egs/dev/control/status", r -> doorStatus(s, r));
        s.route("PUT", "/api/uss/v1/egs/dev/control/status/list", r -> command(s, r));
        s.route("PUT", "/api/mg/v3/egs/control/door-status", r -> command(s, r));
        s.route("GET", "/api/uss/v1/egs/event/log/page", r -> events(s, r));
        s.route("GET", "/api/uss/v1/egs/event/log/type/event", r -> Reply.ok(array(s.records("entrance_event_types"))));
        s.route("GET", "/api/infra-uuv/v0.1/organizations/{kind}/list", r -> organizations(s, r));
        s.route("GET", "/api/infra-uuv/v0.1/organizations/tree/path", r -> treePath(s, r));
    }

    /** Filtered by guard name (part of it) and guardStatus. */
    private static Reply devices(PlatformServer s, PlatformRequest r) {
        String name = r.param("guardName", "search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : s.records("entrance_devices")) {
            if (contains(d, "guard_name", name) && eq(d, "guard_status", r.param("guardStatus"))) {
                found.add(d);
            }
        }
        return paged(r, found);
    }

    private static Reply doorStatus(PlatformServer s, PlatformRequest r) {
        JsonObject d = s.find("entrance_devices", "id", r.param("id"));
        if (d == null) {
            return Reply.error("0104102", "门禁设备不存在");
        }
        int status = d.get("guard_status").getAsInt();
        JsonObject answer = new JsonObject();
        answer.addProperty("doorStatus", status);
        answer.addProperty("doorStatusStr", status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "未知状态");
        return Reply.ok(answer);
    }

    /** EntranceStatusRequest {control_id_list, channel_nos, status, door_status}: one entry per door changed. */
    private static Reply command(PlatformServer s, PlatformRequest r) {
        JsonObject body = r.json();
        JsonElement status = body.has("door_status") ? body.get("door_status") : body.get("status");
        JsonArray changed = new JsonArray();
        if (status != null && body.has("control_id_list")) {
            for (JsonElement id : body.getAsJsonArray("control_id_list")) {
                JsonObject d = s.find("entrance_devices", "id", id.getAsString());
                if (d != null && d.get("guard_status").getAsInt() != 0) {
                    d.addProperty("guard_status", status.getAsInt());
                    JsonObject entry = new JsonObject();
                    entry.add("id", d.get("id"));
                    entry.add("channel_no", d.get("channel_no"));
                    entry.addProperty("status", status.getAsInt());
                    changed.add(entry);
                }
            }
        }
        return Reply.ok(changed);
    }

    /** Newest first, filtered by every parameter the event screens send; the time range is inclusive. */
    private static Reply events(PlatformServer s, PlatformRequest r) {
        String start = r.param("startTime");
        String end = r.param("endTime");
        String imgType = r.param("imgType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : s.records("entrance_events")) {
            String time = str(e, "upload_time");
            boolean hasImg = !str(e, "img_url").isEmpty();
            if (eq(e, "event_type", r.param("eventType")) && eq(e, "department_no", r.param("departmentNo"))
                    && eq(e, "device_area_id", r.param("deviceAreaId")) && eq(e, "person_no", r.param("personNo"))
                    && contains(e, "person_name", r.param("personName")) && contains(e, "guard_name", r.param("guardName"))
                    && contains(e, "device_name", r.param("deviceName"))
                    && (imgType == null || imgType.isEmpty() || hasImg == "1".equals(imgType))
                    && (start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                found.add(e);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing(e -> str(e, "upload_time"));
        found.sort("asc".equals(r.param("orderRule")) ? byTime : byTime.reversed());
        return paged(r, found);
    }

    /** One page of an organisation list: /1/list departments, /2/list areas, narrowed by type when sent. */
    private static Reply organizations(PlatformServer s, PlatformRequest r) {
        String type = r.param("type");
        if (type == null) {
            type = "1".equals(r.var("kind")) ? "1" : "0";
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.records("organizations")) {
            if (eq(o, "type", type)) {
                found.add(o);
            }
        }
        return paged(r, found);
    }

    /** {key, value}: each asked key with the path of its path_field values from the root, joined by "/". */
    private static Reply treePath(PlatformServer s, PlatformRequest r) {
        String keyField = r.param("key_field");
        String parentField = r.param("parent_key_field");
        String pathField = r.param("path_field");
        String values = r.param("key_field_values");
        JsonArray answer = new JsonArray();
        if (keyField == null || parentField == null || pathField == null || values == null) {
            return Reply.ok(answer);
        }
        for (String key : values.split(",")) {
            JsonObject o = s.find("organizations", keyField, key.trim());
            if (o == null) {
                continue;
            }
            String path = str(o, pathField);
            JsonObject p = s.find("organizations", keyField, str(o, parentField));
            for (int depth = 0; p != null && p != o && depth < 32; depth++) {
                path = str(p, pathField) + "/" + path;
                p = s.find("organizations", keyField, str(p, parentField));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("key", key.trim());
            entry.addProperty("value", path);
            answer.add(entry);
        }
        return Reply.ok(answer);
    }

    /** The page in both shapes the app reads: {paging, data} and the older {pages, elements}. */
    private static Reply paged(PlatformRequest r, List<JsonObject> all) {
        Page p = r.page(all);
        JsonObject paging = new JsonObject();
        paging.addProperty("total", p.total);
        paging.addProperty("page_num", p.num);
        paging.addProperty("page_size", p.size);
        JsonObject answer = new JsonObject();
        answer.add("paging", paging);
        answer.add("data", p.items);
        answer.addProperty("pages", p.pages);
        answer.addProperty("total", p.total);
        answer.add("elements", p.items);
        return Reply.ok(answer);
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        records.forEach(a::add);
        return a;
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean eq(JsonObject o, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(str(o, field));
    }

    private static boolean contains(JsonObject o, String field, String part) {
        return part == null || part.isEmpty() || str(o, field).contains(part);
    }
}
