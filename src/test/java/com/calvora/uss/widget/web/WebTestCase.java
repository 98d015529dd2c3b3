package com.calvora.uss.widget.web;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvora.uss.testing.AppTestCase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Web tests: Robolectric's system WebView runs no engine, so a test plays the engine's part: it fetches the page
 * the app loaded from the platform stand-in, reports its title and navigations through the clients the app set,
 * and calls the JS interface the app registered as the page's script would.
 */
public abstract class WebTestCase extends AppTestCase {

    /** The system WebView inside the app's web view. */
    protected static android.webkit.WebView engine(View webView) {
        ViewGroup group = (ViewGroup) webView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.webkit.WebView) {
                return (android.webkit.WebView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no engine view");
    }

    protected static UnisWebView.JsInteraction bridge(View webView) {
        return (UnisWebView.JsInteraction) shadowOf(engine(webView)).getJavascriptInterface("android");
    }

    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The first group of the pattern in the page. */
    protected static String find(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        if (!m.find()) {
            throw new AssertionError(regex + " not in " + page);
        }
        return m.group(1);
    }

    /** Whether a TextView under the view shows the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
