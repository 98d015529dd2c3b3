/*
 * Carries one IllegalEventListResponse.DataBean item through a getter and setter; the field is
 * null until setBean is called.
 */
package com.calvora.uss.events;

import com.calvora.uss.ui.illegal.model.IllegalEventListResponse;

public class IllegalEventNotificationEvent {
    private IllegalEventListResponse.DataBean mBean;

    public IllegalEventListResponse.DataBean getBean() {
        return mBean;
    }

    public void setBean(IllegalEventListResponse.DataBean bean) {
        mBean = bean;
    }
}
