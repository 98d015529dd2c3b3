package standin.platform;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the platform server: the H5 pages the app opens in its web container, plain HTML whose scripts call
 * the app's JS bridge (window.android / window.Android). Alarm details show the run's "alarms" record of the query's
 * id; handling one sets its status, handle_message and handle_user. The feedback form adds to "feedback". The
 * one-machine page lists the run's "archives" records {id, name, ...}, each with a page of its own. The car search
 * page lists the run's "cars" records {plate_no, pass_time, device_name}.
 */
public final class WebRoutes {

    private static final Gson GSON = new Gson();
    private static final String BRIDGE = "function app(){return window.android||window.Android;}";

    private WebRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("GET", "/app/videoAlarmDetails.html", r -> alarm(s, r, "视频报警详情", true));
        s.route("GET", "/app/areaAlarmDetails.html", r -> alarm(s, r, "区域报警详情", false));
        s.route("GET", "/app/deviceAlarmDetails.html", r -> alarm(s, r, "设备报警详情", false));
        s.route("POST", "/app/alarm/{id}/handle", r -> handle(s, r));
        s.route("GET", "/survey", r -> Reply.html(page("意见反馈", "<textarea id='text'></textarea>"
                + "<button onclick='send()'>提交</button><script>" + BRIDGE + "function send(){app().closeKeyboard();"
                + "fetch('/survey',{method:'POST',headers:{'Content-Type':'application/json'},body:JSON.stringify("
                + "{text:document.getElementById('text').value})}).then(function(){"
                + "app().UnisCallNative(JSON.stringify({functionName:'closeWeb'}));});}</script>")));
        s.route("POST", "/survey", r -> {
            s.put("feedback", r.json());
            return Reply.ok();
        });
        s.route("GET", "/dams/", r -> oneMachine(s, r));
        s.route("GET", "/app/carSearchList.html", r -> cars(s));
    }

    private static Reply cars(PlatformServer s) {
        StringBuilder body = new StringBuilder();
        for (JsonObject car : s.records("cars")) {
            body.append(table(car, "plate_no", "车牌号", "pass_time", "过车时间", "device_name", "设备"));
        }
        return Reply.html(page("车辆检索", body.toString()));
    }

    /** The alarm of the query's id with its fields; unhandled ones can be handled, video ones played back. */
    private static Reply alarm(PlatformServer s, PlatformRequest r, String title, boolean video) {
        JsonObject a = s.find("alarms", "id", String.valueOf(r.query("id")));
        if (a == null) {
            return Reply.html(page(title, "<p>报警不存在</p>"));
        }
        StringBuilder body = new StringBuilder("<div><button onclick='app().back()'>返回</button>" + esc(title) + "</div>");
        body.append(table(a, "device_name", "设备", "channel_name", "通道", "report_time", "时间",
                "handle_message", "处理意见", "handle_user", "处理人"));
        body.append("<p>").append("1".equals(str(a, "status")) ? "已处理" : "未处理").append("</p>");
        if (!"1".equals(str(a, "status"))) {
            body.append("<textarea id='msg'></textarea><button onclick='handle()'>处理</button>");
        }
        if (video && "1".equals(r.query("isDeployVMS"))) {
            JsonObject play = new JsonObject();
            play.addProperty("pu_id", str(a, "pu_id"));
            play.addProperty("idx", str(a, "idx"));
            play.addProperty("report_time", str(a, "report_time"));
            body.append("<button onclick='app().goPlayback(").append(GSON.toJson(play.toString()))
                    .append(")'>录像回放</button>");
        }
        body.append("<script>").append(BRIDGE)
                .append("app().hideNavigation(JSON.stringify({is_hide:true,status_bar_color:")
                .append(GSON.toJson(r.query("skin_color") == null ? "" : r.query("skin_color"))).append("}));")
                .append("function handle(){app().closeKeyboard();fetch('/app/alarm/'+").append(GSON.toJson(str(a, "id")))
                .append("+'/handle',{method:'POST',headers:{'Content-Type':'application/json'},body:JSON.stringify(")
                .append("{handle_message:document.getElementById('msg').value,handle_user:")
                .append(GSON.toJson(r.query("userName") == null ? "" : r.query("userName")))
                .append("})}).then(function(){app().handleAlarmSuccess();location.reload();});}</script>");
        return Reply.html(page(title, body.toString()));
    }

    private static Reply handle(PlatformServer s, PlatformRequest r) {
        JsonObject a = s.find("alarms", "id", r.var("id"));
        if (a == null) {
            return Reply.error("404", "报警不存在");
        }
        a.addProperty("status", 1);
        a.addProperty("handle_message", r.param("handle_message"));
        a.addProperty("handle_user", r.param("handle_user"));
        return Reply.ok(a);
    }

    /** The archive list, or with ?id= the fields of that archive. */
    private static Reply oneMachine(PlatformServer s, PlatformRequest r) {
        String id = r.query("id");
        if (id != null) {
            JsonObject archive = s.find("archives", "id", id);
            if (archive == null) {
                return Reply.html(page("一机一档", "<p>档案不存在</p>"));
            }
            StringBuilder rows = new StringBuilder("<table>");
            for (Map.Entry<String, JsonElement> e : archive.entrySet()) {
                rows.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(str(archive, e.getKey())))
                        .append("</td></tr>");
            }
            return Reply.html(page(str(archive, "name"), rows + "</table>"));
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (JsonObject archive : s.records("archives")) {
            list.append("<li><a href='/dams/?id=").append(esc(str(archive, "id"))).append("'>")
                    .append(esc(str(archive, "name"))).append("</a></li>");
        }
        return Reply.html(page("一机一档", list + "</ul>"));
    }

    private static String table(JsonObject record, String... fieldsAndLabels) {
        StringBuilder t = new StringBuilder("<table>");
        for (int i = 0; i < fieldsAndLabels.length; i += 2) {
            t.append("<tr><td>").append(fieldsAndLabels[i + 1]).append("</td><td>")
                    .append(esc(str(record, fieldsAndLabels[i]))).append("</td></tr>");
        }
        return t.append("</table>").toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String str(JsonObject record, String field) {
        JsonElement v = record.get(field);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
                .replace("\"", "&quot;");
    }
}
