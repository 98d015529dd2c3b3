/*
 * Opens the one-machine page through MainActivity's hidden navigation item and checks its web
 * view. It covers the starting address, navigation within the page, the title bar's back button
 * following the web history, and a playback call from the page's script bridge. show prepares the
 * platform's archive data, signs in, selects the item and returns the visible fragment. It leaves
 * the activity in main for the tests to use.
 */
package com.calvora.uss.ui.oneMac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvora.uss.R;
import com.calvora.uss.base.LicenseManager;
import com.calvora.uss.net.ApiClient;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.widget.web.WebTestCase;
import com.calvora.utils.PreferencesUtils;
import com.google.android.material.navigation.NavigationView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OneMachineFragmentTest extends WebTestCase {

    private MainActivity main;

    /** MainActivity with its hidden one-machine item selected, as the app would show it. */
    private OneMachineFragment show() {
        // The archive list served by the platform gives the page a single link, for A1.
        platform.loadJson("{\"archives\":[{\"id\":\"A1\",\"name\":\"东门摄像机\"}]}");
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_one_mac);
        // The item is hidden in the menu, yet it can still be selected through the listener.
        assertFalse(item.isVisible());
        main.onNavigationItemSelected(item);
        idle();
        assertEquals("一机一档", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // Several fragments may be attached, and only the visible OneMachineFragment is the page
        // under test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneMachineFragment && f.isVisible()) {
                return (OneMachineFragment) f;
            }
        }
        throw new AssertionError("one-machine page not shown");
    }

    @Test
    public void loadsItsPageFromThisMachineAndGoesBackWithinIt() throws Exception {
        android.webkit.WebView engine = engine(show().mBaseWebView);
        String home = shadowOf(engine).getLastLoadedUrl();
        assertEquals(ApiClient.getStandardHost() + "/dams/", home);
        // The link target is read out of the fetched page HTML and made absolute against the host.
        String next = ApiClient.getStandardHost() + find(fetch(home), "href='(/dams/\\?id=A1)'>东门摄像机");

        // A link click is simulated by hand: history entries are pushed and the client is told of
        // each load, because the shadow web view does not navigate on its own.
        WebViewClient client = shadowOf(engine).getWebViewClient();
        shadowOf(engine).pushEntryToHistory(home);
        client.shouldOverrideUrlLoading(engine, next);
        shadowOf(engine).pushEntryToHistory(next);
        client.doUpdateVisitedHistory(engine, next, false);
        idle();
        View back = main.findViewById(R.id.title_back);
        // With a page to go back to, the title's back button shows.
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(fetch(next).contains("<title>东门摄像机</title>"));

        back.performClick();
        // Back is routed to the web view's goBack. Once the history returns to home, the button
        // hides again.
        assertEquals(1, shadowOf(engine).getGoBackInvocations());
        client.doUpdateVisitedHistory(engine, home, false);
        idle();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void addressSettingAndPlaybackWithoutLoadingListener() {
        // A stored one-machine address replaces the default home page.
        PreferencesUtils.saveString(context, "one_machine_url", ApiClient.getStandardHost() + "/dams/?id=A1");
        OneMachineFragment fragment = show();
        assertEquals(ApiClient.getStandardHost() + "/dams/?id=A1", shadowOf(engine(fragment.mBaseWebView)).getLastLoadedUrl());

        // With VMS deployed, the bridge's playback call goes on to query the channel. The query
        // fails here and shows a toast without closing MainActivity.
        LicenseManager.getInstance().setDeployVMS(true);
        bridge(fragment.mBaseWebView).goPlayback("{\"pu_id\":\"P9\",\"idx\":0,\"report_time\":\"2026-05-01 10:00:00\"}");
        waitUntil("query error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(main.isFinishing());
    }
}
