package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web engine's ValueCallback: receives a value computed asynchronously.
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
