package standin.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform server: one request as a route sees it and the request log keeps it.
 */
public final class PlatformRequest {

    public final String method;
    /** The path in its old form (PlatformServer.canonical). */
    public final String path;
    /** The path as the client sent it. */
    public final String rawPath;
    public final Map<String, String> vars;
    public final Map<String, String> query;
    public final String body;
    /** First value of each header, names case-insensitive. */
    public final Map<String, String> headers;

    private JsonObject mJson;
    private Map<String, String> mForm;

    PlatformRequest(String method, String rawPath, Map<String, String> vars, Map<String, String> query, String body,
                    Map<String, String> headers) {
        this.method = method;
        this.rawPath = rawPath;
        this.path = PlatformServer.canonical(rawPath);
        this.vars = vars;
        this.query = query;
        this.body = body;
        this.headers = headers;
    }

    public String var(String name) {
        return vars.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    /** The body as a JSON object; empty when there is none or it is no object. */
    public JsonObject json() {
        if (mJson == null) {
            JsonElement parsed = null;
            try {
                parsed = new JsonParser().parse(body);
            } catch (RuntimeException ignored) {
            }
            mJson = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        return mJson;
    }

    /** The fields of a URL-encoded form body; empty for any other body. */
    public Map<String, String> form() {
        if (mForm == null) {
            String type = headers.get("Content-Type");
            try {
                mForm = type != null && type.startsWith("application/x-www-form-urlencoded")
                        ? PlatformServer.parseQuery(body) : new LinkedHashMap<>();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return mForm;
    }

    /**
     * The first of the names found in the path variables, the query, a form body or the body's top level; else
     * null.
     */
    public String param(String... names) {
        for (String name : names) {
            if (vars.containsKey(name)) {
                return vars.get(name);
            }
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form().containsKey(name)) {
                return form().get(name);
            }
            JsonElement v = json().get(name);
            if (v != null && v.isJsonPrimitive()) {
                return v.getAsString();
            }
        }
        return null;
    }

    public int intParam(int def, String... names) {
        String v = param(names);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * One page of the records by page_num/pageNum/pageNo (from 1) and page_size/pageSize; without a size (or
     * size 0) the whole list.
     */
    public Page page(List<JsonObject> all) {
        return Page.of(all, intParam(1, "page_num", "pageNum", "pageNo"), intParam(0, "page_size", "pageSize"));
    }

    @Override
    public String toString() {
        return method + " " + path + (query.isEmpty() ? "" : " " + query) + (body.isEmpty() ? "" : " " + body);
    }
}
