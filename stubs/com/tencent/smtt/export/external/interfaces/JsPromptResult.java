package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web engine's JsPromptResult: answers a page's JS prompt with a value.
 */
public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
