package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's notification message: a title and a content text.
 */
public class GTNotificationMessage {
    private final String mTitle;
    private final String mContent;

    public GTNotificationMessage(String title, String content) {
        mTitle = title;
        mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
