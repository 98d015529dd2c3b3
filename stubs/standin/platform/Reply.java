package standin.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the platform server: the answer a route gives.
 */
public final class Reply {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int mStatus;
    private final String mType;
    private final byte[] mBody;
    private final boolean mCut;

    private Reply(int status, String type, String body, boolean cut) {
        mStatus = status;
        mType = type;
        mBody = body.getBytes(StandardCharsets.UTF_8);
        mCut = cut;
    }

    /**
     * Success in the platform envelope {"error_code":"0","message":"success","data":data}; the app's
     * MockDataIntercepter hands on only data when it is an object or a list.
     */
    public static Reply ok(JsonElement data) {
        return envelope("0", "success", data);
    }

    /** Success whose data is an empty object. */
    public static Reply ok() {
        return ok(new JsonObject());
    }

    /** An error in the platform envelope {"error_code":code,"message":message,"data":null}, HTTP 200. */
    public static Reply error(String code, String message) {
        return envelope(code, message, JsonNull.INSTANCE);
    }

    /** A JSON body as it is, for answers the app reads without envelope. */
    public static Reply raw(JsonElement json) {
        return raw(200, GSON.toJson(json));
    }

    public static Reply raw(int status, String json) {
        return new Reply(status, "application/json;charset=UTF-8", json, false);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain;charset=UTF-8", text, false);
    }

    /** An HTML page, HTTP 200. */
    public static Reply html(String html) {
        return new Reply(200, "text/html;charset=UTF-8", html, false);
    }

    /**
     * A refusal that no reading can take for a grant: HTTP 403 with the error envelope, cut off before its end,
     * so the client's call fails whatever it does with bodies.
     */
    public static Reply refused(String code, String message) {
        return new Reply(403, "application/json;charset=UTF-8", envelopeJson(code, message, JsonNull.INSTANCE), true);
    }

    private static Reply envelope(String code, String message, JsonElement data) {
        return raw(200, envelopeJson(code, message, data));
    }

    private static String envelopeJson(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return GSON.toJson(o);
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", mType);
        exchange.sendResponseHeaders(mStatus, mBody.length == 0 ? -1 : mBody.length + (mCut ? 1 : 0));
        OutputStream out = exchange.getResponseBody();
        out.write(mBody);
        if (mCut) {
            // closing the exchange with bytes still owed drops the connection
            out.flush();
            exchange.close();
        } else {
            out.close();
        }
    }
}
