package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web engine's JsResult: answers a page's JS dialog (handed on to the system JsResult).
 */
public interface JsResult {
    void cancel();
}
