package com.calvora.uss.ui.video.monitor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvora.uss.ui.video.LiveTestCase;
import com.garroto.vmssdk.VmsStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SingleMonitorTest extends LiveTestCase {

    @Test
    public void playsTheChannelItIsOpenedWith() {
        Intent intent = new Intent(context, SingleMonitorActivity.class).putExtra("channel", dome.channel(false, null));
        ActivityController<SingleMonitorActivity> c = Robolectric.buildActivity(SingleMonitorActivity.class, intent).setup();
        waitUntil("playing", () -> VmsStandIn.player("P1", 0) != null && VmsStandIn.player("P1", 0).isPlaying());
    }
}
