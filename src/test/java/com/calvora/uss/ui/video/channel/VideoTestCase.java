package com.calvora.uss.ui.video.channel;

import com.calvora.uss.database.AppDataBase;
import com.calvora.uss.testing.AppTestCase;
import com.calvora.uss.ui.video.manager.CollectionManager2;

import org.junit.Before;

import java.lang.reflect.Field;

/** Tests of the channel picker and playback: fresh database and video singletons, a signed-in VMS session. */
public abstract class VideoTestCase extends AppTestCase {

    @Before
    public void freshVideoState() throws Exception {
        Field db = AppDataBase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        CollectionManager2.getInstance().loginOut();
        CollectionManager2.supportCollection = false;
        ChannelListFragment.clearData();
    }

    /** Signs in (video module) and logs into the VMS stand-in as the app's login does. */
    protected void vmsLogin() {
        signIn("VMSVM-FUN-AUTH");
        loginVideoPlatform();
    }
}
