/*
 * Request body listing the dictionary type codes to query; each Info holds one type_code, and both
 * classes offer only setters.
 */
package com.calvora.uss.ui.message.model;

import com.calvora.framework.net.request.Request;

import java.util.List;

/**
 * Dictionary query: the dictionary type codes to answer.
 */
public class DictionaryInfoRequest extends Request {

    private List<Info> info;

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    public static class Info {

        private String type_code;

        public void setType_code(String type_code) {
            this.type_code = type_code;
        }
    }
}
