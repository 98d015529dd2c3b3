package com.calvora.uss.ui.illegal.model;

import com.calvora.framework.net.request.Request;

import java.util.List;

/**
 * Query of the object-manage service: the records of one form that meet every condition.
 */
public class PersonNewReq extends Request {

    private String form_code;
    private List<Condition> conditions;

    public void setForm_code(String form_code) {
        this.form_code = form_code;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    /**
     * key operate value, e.g. plate_num eq the plate.
     */
    public static class Condition {

        private String key;
        private String operate;
        private String value;

        public void setKey(String key) {
            this.key = key;
        }

        public void setOperate(String operate) {
            this.operate = operate;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
