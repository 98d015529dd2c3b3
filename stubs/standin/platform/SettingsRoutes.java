package standin.platform;

import com.google.gson.JsonObject;

/**
 * Stand-in for the platform server: the settings screens' routes (password change of the signed-in user).
 */
public final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(PlatformServer s) {
        s.route("PATCH", "/api/infra-uuv/v0.1/users/{user_code}/update-password", r -> changePassword(s, r));
    }

    /** ChangePasswordRequest {old_password, new_password} as MD5 hex, like the login: the old one must match. */
    private static Reply changePassword(PlatformServer s, PlatformRequest r) throws Exception {
        JsonObject user = s.find("users", "user_code", r.var("user_code"));
        if (user == null) {
            return Reply.error("0210000018", "用户不存在");
        }
        String md5 = CoreRoutes.passwordMd5(user);
        if (md5 == null || !md5.equalsIgnoreCase(r.param("old_password", "oldPassword"))) {
            return Reply.error("0210000048", "原密码错误");
        }
        String hash = r.param("new_password", "newPassword");
        if (hash == null || hash.isEmpty()) {
            return Reply.error("0210000049", "新密码为空");
        }
        user.remove("password");
        user.addProperty("password_md5", hash.toLowerCase());
        JsonObject answer = user.deepCopy();
        answer.remove("password_md5");
        return Reply.ok(answer);
    }
}
