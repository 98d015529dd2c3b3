package standin.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform server (the REST API of com.calvora.uss.net.ApiService), for runs and tests on this
 * machine: an HTTP server on 127.0.0.1 that answers each route from the records the run loads, and keeps a log of
 * the requests it got.
 */
public final class PlatformServer {

    /** Handles one request of a route. */
    public interface Handler {
        Reply handle(PlatformRequest request) throws Exception;
    }

    /**
     * The app's CompatibleUtil pairs, new path first, old path second (entries ending in "/" are prefixes):
     * a v2 client calls the new form, the routes are written in the old form that ApiService declares.
     */
    private static final String[] ALIASES = {
            "/api/bss/v1/uuv/users/login", "/api/infra-uuv/v0.1/users/login",
            "/api/bss/v1/udm/channel/list-with-device", "/api/infra-udm/v0.1/channel/listChannelAndDevice",
            "/api/biz-scene/v1/ams/record/page", "/api/uss/v1/ams/record/alarm/page",
            "/api/mg/v2/egs/dev/control/status/list", "/api/uss/v1/egs/dev/control/status/list",
            "/api/mg/v2/egs/dev/control/status", "/api/uss/v1/egs/dev/control/status",
            "/api/mg/v2/egs/event/log/page", "/api/uss/v1/egs/event/log/page",
            "/api/mg/v2/egs/dev/control/page", "/api/uss/v1/egs/dev/control/page",
            "/api/mg/v2/egs/event/log/type/event", "/api/uss/v1/egs/event/log/type/event",
            "/api/bss/v1/uuv/organizations/1/list", "/api/infra-uuv/v0.1/organizations/1/list",
            "/api/bss/v1/uuv/organizations/tree/path", "/api/infra-uuv/v0.1/organizations/tree/path",
            "/api/bss/v1/uuv/organizations/2/list", "/api/infra-uuv/v0.1/organizations/2/list",
            "/api/biz-scene/v1/ams/app/push/user/save", "/api/uss/v1/ams/app/push/user/save",
            "/api/biz-scene/v1/ams/app/push/user/delete", "/api/uss/v1/ams/app/push/user/delete",
            "/api/biz-scene/v1/ams/type/", "/api/uss/v1/ams/type/",
            "/api/mg/v2/gis/sys_config/area", "/api/uss/v1/gis/sys_config/area",
            "/api/mg/v2/ils/device/info/list", "/api/uss/v1/ils/device/info/list",
            "/api/mg/v2/ils/illegal/record", "/api/uss/v1/ils/illegal/record",
            "/api/mg/v2/ils/illegal/dict/channel_type", "/api/uss/v1/ils/illegal/dict/channel_type",
            "/api/mg/v2/ils/illegal/dict/alarm_type", "/api/uss/v1/ils/illegal/dict/alarm_type",
            "/api/bss/v1/uuv/users/", "/api/infra-uuv/v0.1/users/",
            "/api/mg/v2/base/person/page", "/api/uss/v1/base/person/page",
            "/api/mg/v2/object/manage/for-public/list/condition", "/api/mg/v1/object/manage/for-public/list/condition",
            "/api/biz-scene/v1/ams/record/detail/", "/api/uss/v1/ams/record/alarm/detail/",
            "/api/biz-scene/v1/ams/dictionary/item", "/api/uss/v1/ams/dictionary/item",
            "/api/map/v2/common/app/code/map-0001", "/api/map/v1/common/app/code/map-0001",
            "/api/biz-scene/v1/alarm/app/push/user/save", "/api/uss/v1/ams/app/push/user/save",
            "/api/biz-scene/v1/alarm/app/push/user/delete", "/api/uss/v1/ams/app/push/user/delete",
    };

    private static PlatformServer sLast;

    private final HttpServer mServer;
    private final List<Object[]> mRoutes = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> mRecords = new ConcurrentHashMap<>();
    private final List<PlatformRequest> mLog = new CopyOnWriteArrayList<>();

    /** Area route sets, one line each. */
    private void registerAreas() {
        CoreRoutes.register(this);
        MessageRoutes.register(this);
        EntranceRoutes.register(this);
        IllegalRoutes.register(this);
        MapRoutes.register(this);
        WebRoutes.register(this);
        SettingsRoutes.register(this);
    }

    private PlatformServer(int port) throws IOException {
        registerAreas();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        }));
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port), stopping the one started before, if any. */
    public static synchronized PlatformServer start(int port) throws IOException {
        if (sLast != null) {
            sLast.stop();
        }
        sLast = new PlatformServer(port);
        return sLast;
    }

    public void stop() {
        mServer.stop(0);
        synchronized (PlatformServer.class) {
            if (sLast == this) {
                sLast = null;
            }
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Adds the records of a JSON file {"collection": [{...}, ...], ...}. */
    public PlatformServer load(String file) throws IOException {
        return loadJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    /** Adds the records of a JSON text in the data file's format. */
    public PlatformServer loadJson(String json) {
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
            for (JsonElement record : e.getValue().getAsJsonArray()) {
                put(e.getKey(), record.getAsJsonObject());
            }
        }
        return this;
    }

    public void put(String collection, JsonObject record) {
        records(collection).add(record);
    }

    /** The live list of a collection (empty when nothing was loaded); handlers may change it. */
    public List<JsonObject> records(String collection) {
        return mRecords.computeIfAbsent(collection, c -> new CopyOnWriteArrayList<>());
    }

    /** The first record of the collection whose field reads as the value, or null. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonObject record : records(collection)) {
            JsonElement v = record.get(field);
            if (v != null && !v.isJsonNull() && !v.isJsonArray() && !v.isJsonObject() && v.getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** A property of the first "settings" record, or null. */
    public JsonElement setting(String name) {
        List<JsonObject> settings = records("settings");
        return settings.isEmpty() ? null : settings.get(0).get(name);
    }

    /** Drops all records and the request log. */
    public void clear() {
        mRecords.clear();
        mLog.clear();
    }

    /** Every request received so far, oldest first. */
    public List<PlatformRequest> requests() {
        return mLog;
    }

    /** The logged requests of one method and canonical path. */
    public List<PlatformRequest> requests(String method, String path) {
        List<PlatformRequest> found = new ArrayList<>();
        String canonical = canonical(path);
        for (PlatformRequest r : mLog) {
            if (r.method.equalsIgnoreCase(method) && r.path.equals(canonical)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Adds a route; the pattern's segments "{name}" match any one segment. Old and new path forms are the same
     * route. When several routes match, the one added last answers.
     */
    public void route(String method, String pattern, Handler handler) {
        mRoutes.add(new Object[]{method.toUpperCase(), canonical(pattern).split("/", -1), handler});
    }

    /** The old form of a path (see ALIASES); other paths as they are. */
    public static String canonical(String path) {
        for (int i = 0; i < ALIASES.length; i += 2) {
            String from = ALIASES[i];
            if (from.endsWith("/") ? path.startsWith(from) : path.equals(from)) {
                return ALIASES[i + 1] + path.substring(from.length());
            }
        }
        return path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String rawPath = exchange.getRequestURI().getPath();
            String path = canonical(rawPath);
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String method = exchange.getRequestMethod().toUpperCase();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            reply = null;
            String[] segments = path.split("/", -1);
            for (int i = mRoutes.size() - 1; i >= 0 && reply == null; i--) {
                Object[] route = mRoutes.get(i);
                Map<String, String> vars = match((String[]) route[1], segments);
                if (route[0].equals(method) && vars != null) {
                    PlatformRequest request = new PlatformRequest(method, rawPath, vars, query, body, headers);
                    mLog.add(request);
                    reply = ((Handler) route[2]).handle(request);
                }
            }
            if (reply == null) {
                mLog.add(new PlatformRequest(method, rawPath, new LinkedHashMap<>(), query, body, headers));
                System.err.println("platform stand-in: no route for " + method + " " + path);
                reply = Reply.text(404, "no route for " + method + " " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        reply.send(exchange);
    }

    private static Map<String, String> match(String[] pattern, String[] segments) {
        if (pattern.length != segments.length) {
            return null;
        }
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.length() > 2 && p.startsWith("{") && p.endsWith("}")) {
                vars.put(p.substring(1, p.length() - 1), segments[i]);
            } else if (!p.equals(segments[i])) {
                return null;
            }
        }
        return vars;
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: {@code [port [data.json]]}, port 11125 by default. */
    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 11125);
        if (args.length > 1) {
            server.load(args[1]);
        }
        System.out.println("platform stand-in on 127.0.0.1:" + server.port());
    }
}
