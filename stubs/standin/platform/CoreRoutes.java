package standin.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for the platform server: the routes of the app's start (module versions, OAuth token, login) and the
 * licence, which it always refuses.
 * Records: "versions" {code, level}; "users" {user_code, password (plain text) or password_md5, user_id, user_name,
 * org_name, ...};
 * "tokens" (issued here) {access_token, refresh_token, expires_in}; "settings" {token_expires_in} (default 7200);
 * "errors": the crash logs the app uploads at its start, one record each.
 */
public final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("GET", "/api/uss/v1/base/version/page", r -> versions(s, r));
        s.route("POST", "/sso/oauth2.0/accessToken", r -> token(s, r));
        s.route("POST", "/api/infra-uuv/v0.1/users/login", r -> login(s, r));
        s.route("POST", "/api/v1/minicloud/license/detailinfo", r -> Reply.refused("403", "license refused"));
        s.route("GET", "/api/esp/v1/info/device", r -> Reply.refused("403", "license refused"));
        s.route("POST", "/api/uss/v1/ams/app/push/user/save", r -> pushUser(s, r, true));
        s.route("POST", "/api/uss/v1/ams/app/push/user/delete", r -> pushUser(s, r, false));
        s.route("POST", "/error/report", r -> errorReport(s, r));
    }

    /** {app_key, app_secret, data:[crash, ...]}: each crash kept in "errors", answered {"code":"0000"}. */
    private static Reply errorReport(PlatformServer s, PlatformRequest r) {
        JsonElement data = r.json().get("data");
        JsonObject answer = new JsonObject();
        if (data == null || !data.isJsonArray()) {
            answer.addProperty("code", "0400");
            return Reply.raw(answer);
        }
        for (JsonElement crash : data.getAsJsonArray()) {
            s.put("errors", crash.getAsJsonObject());
        }
        answer.addProperty("code", "0000");
        return Reply.raw(answer);
    }

    /** GetuiUserIdSaveRequest {client_id, user_id}: kept in "push_users" with the path it came on, or removed. */
    private static Reply pushUser(PlatformServer s, PlatformRequest r, boolean save) {
        JsonObject old = s.find("push_users", "client_id", r.param("client_id"));
        if (old != null) {
            s.records("push_users").remove(old);
        }
        if (save) {
            JsonObject record = r.json().deepCopy();
            record.addProperty("path", r.rawPath);
            s.put("push_users", record);
        }
        JsonObject result = new JsonObject();
        result.addProperty("result_code", 0);
        result.addProperty("result_data", save || old != null ? 1 : 0);
        return Reply.ok(result);
    }

    /** {"data":[{code, level}, ...]} without envelope (VersionBean); no versions loaded: a v1 platform's 404. */
    private static Reply versions(PlatformServer s, PlatformRequest r) {
        if (s.records("versions").isEmpty()) {
            return Reply.text(404, "no route for " + r.method + " " + r.path);
        }
        JsonObject body = new JsonObject();
        body.add("data", r.page(s.records("versions")).items);
        return Reply.raw(body);
    }

    /** TokenBean without envelope: a fresh token for client_credentials, or for a refresh_token issued here. */
    private static Reply token(PlatformServer s, PlatformRequest r) {
        String grant = r.param("grant_type");
        if ("refresh_token".equals(grant)) {
            JsonObject old = s.find("tokens", "refresh_token", r.param("refresh_token"));
            if (old == null) {
                return Reply.raw(400, "{\"error\":\"invalid_grant\"}");
            }
            s.records("tokens").remove(old);
        } else if (!"client_credentials".equals(grant)) {
            return Reply.raw(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        JsonElement expires = s.setting("token_expires_in");
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("expires_in", expires == null ? 7200 : expires.getAsLong());
        s.put("tokens", token);
        return Reply.raw(token);
    }

    /** UserLoginRequest {user_code, password = md5 hex}: the user without its password, in the envelope. */
    private static Reply login(PlatformServer s, PlatformRequest r) throws Exception {
        JsonObject user = s.find("users", "user_code", r.param("user_code", "userCode"));
        if (user == null) {
            return Reply.error("0210000018", "用户不存在");
        }
        String md5 = passwordMd5(user);
        if (md5 == null || !md5.equalsIgnoreCase(r.param("password"))) {
            return Reply.error("0210000048", "密码错误");
        }
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.remove("password_md5");
        return Reply.ok(answer);
    }

    /** MD5 hex of a user's password: "password_md5" once the password was changed (only the hash comes then), else of the plain "password". */
    static String passwordMd5(JsonObject user) throws Exception {
        JsonElement hash = user.get("password_md5");
        if (hash != null) {
            return hash.getAsString();
        }
        JsonElement plain = user.get("password");
        return plain == null ? null : String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(plain.getAsString().getBytes(StandardCharsets.UTF_8))));
    }
}
