/*
 * Carries one MessageListResponse.Elements item through a getter and setter; the field stays null
 * until setBean is called.
 */
package com.calvora.uss.events;

import com.calvora.uss.ui.message.model.MessageListResponse;

public class AlarmMessageNotificationEvent {
    private MessageListResponse.Elements mBean;

    public MessageListResponse.Elements getBean() {
        return mBean;
    }

    public void setBean(MessageListResponse.Elements bean) {
        mBean = bean;
    }
}
