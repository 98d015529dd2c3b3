/*
 * Signs in with the car function, picks the car item in the main navigation drawer and checks that
 * the visible car fragment's WebView loads the car search page from the local test host, with both
 * seeded plates in the served HTML.
 */
package com.calvora.uss.ui.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.calvora.uss.R;
import com.calvora.uss.ui.MainActivity;
import com.calvora.uss.widget.web.WebTestCase;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarCheckFragmentTest extends WebTestCase {

    @Test
    public void carItemShowsTheCarSearchPageFromThisMachine() throws Exception {
        platform.loadJson("{cars:[{plate_no:'京A12345',pass_time:'2026-12-01 08:00:00',device_name:'东门卡口'},"
                + "{plate_no:'沪B67890',pass_time:'2026-12-01 09:30:00',device_name:'西门卡口'}]}");
        signIn("VIID-CAR");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_car);
        assertTrue(item.isVisible());
        main.onNavigationItemSelected(item);
        idle();
        CarCheckFragment page = null;
        // The last visible CarCheckFragment wins; if none is visible, page stays null and the next
        // line fails with an exception.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarCheckFragment && f.isVisible()) {
                page = (CarCheckFragment) f;
            }
        }
        assertTrue(page.mBaseWebView.isShown());

        String url = shadowOf(engine(page.mBaseWebView)).getLastLoadedUrl();
        // Unlike the web activity's URLs, this one carries no skin_color parameter.
        assertEquals("http://127.0.0.1:11125/app/carSearchList.html", url);
        String html = fetch(url);
        assertTrue(html, html.contains("京A12345") && html.contains("沪B67890"));
    }
}
