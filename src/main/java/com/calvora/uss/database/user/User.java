/*
 * Plain bean for the logged-in user's id, code, name and organisation name, with one getter and
 * setter per field. It extends Response, so it also carries whatever that class declares. The
 * field names keep the answer's snake_case form, and the accessors repeat it.
 */
package com.calvora.uss.database.user;

import com.calvora.framework.net.response.Response;

/**
 * The logged-in user as the platform's login answers it; kept as JSON under the "user" preference.
 */
public class User extends Response {

    private String user_id;
    private String user_code;
    private String user_name;
    private String org_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
}
