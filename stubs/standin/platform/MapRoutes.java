package standin.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform server: the map's routes.
 * Records: "map_apps" {code ("map-0001"), map_name, maps {center [lng, lat] as strings, zoom, reginBounds, style}};
 * "map_areas" {area_code, link_type, range {center [lng, lat], zoom}} (the first is the system's area);
 * "map_channels" {ape_id, name, place, latitude, longitude (WGS-84), model, is_online, dev_ape_id, idx}.
 * The nested map configuration goes out as JSON text, as the app parses it a second time.
 */
public final class MapRoutes {

    private MapRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("GET", "/api/map/v1/common/app/code/{code}", r -> app(s, r));
        s.route("GET", "/api/uss/v1/gis/sys_config/area", r -> area(s));
        s.route("GET", "/api/infra-udm/v0.1/channel/listChannelAndDevice", r -> channels(s, r));
    }

    /** No such map application: the 404 of a platform without the map service. */
    private static Reply app(PlatformServer s, PlatformRequest r) {
        JsonObject app = s.find("map_apps", "code", r.var("code"));
        return app == null ? Reply.text(404, "no map application " + r.var("code")) : Reply.ok(nestedAsText(app, "maps"));
    }

    private static Reply area(PlatformServer s) {
        List<JsonObject> areas = s.records("map_areas");
        return areas.isEmpty() ? Reply.error("404", "区域未配置") : Reply.ok(nestedAsText(areas.get(0), "range"));
    }

    /** The channels with a position inside begin/end latitude and longitude, or of one ape_id; paged. */
    private static Reply channels(PlatformServer s, PlatformRequest r) {
        String apeId = r.param("ape_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject channel : s.records("map_channels")) {
            if ((apeId == null || apeId.equals(text(channel, "ape_id")))
                    && within(r, channel, "latitude") && within(r, channel, "longitude")) {
                found.add(channel);
            }
        }
        Page page = r.page(found);
        JsonObject paging = new JsonObject();
        paging.addProperty("total", page.total);
        JsonObject answer = new JsonObject();
        answer.add("data", page.items);
        answer.add("paging", paging);
        return Reply.ok(answer);
    }

    private static boolean within(PlatformRequest r, JsonObject channel, String field) {
        String begin = r.param("begin_" + field);
        String end = r.param("end_" + field);
        JsonElement value = channel.get(field);
        if (begin == null && end == null) {
            return true;
        }
        if (value == null || value.isJsonNull()) {
            return false;
        }
        double v = value.getAsDouble();
        return (begin == null || v >= Double.parseDouble(begin)) && (end == null || v <= Double.parseDouble(end));
    }

    private static String text(JsonObject record, String field) {
        JsonElement v = record.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static JsonObject nestedAsText(JsonObject record, String field) {
        JsonObject answer = record.deepCopy();
        JsonElement nested = answer.get(field);
        if (nested != null && !nested.isJsonPrimitive() && !nested.isJsonNull()) {
            answer.addProperty(field, nested.toString());
        }
        return answer;
    }
}
