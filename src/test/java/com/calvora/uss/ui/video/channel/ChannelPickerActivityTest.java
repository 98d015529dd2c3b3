package com.calvora.uss.ui.video.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvora.uss.R;
import com.calvora.uss.events.CheckMoreBackEvent;
import com.calvora.uss.ui.video.ChannelListManager;
import com.calvora.uss.ui.video.channel.adapter.ChannelCollectionAdapter;
import com.calvora.uss.ui.video.manager.CheckVideotapeManager;
import com.calvora.uss.ui.video.manager.CollectionManager2;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.VmsStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ChannelPickerActivityTest extends VideoTestCase {
    private ActivityController<ChannelPickerActivity> controller;
    private Activity activity;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void seed() throws Exception {
        // Fresh channel-list and videotape-manager singletons, so the playing list checked later
        // holds only this test's picks.
        resetSingletons("com.calvora.uss.ui.video.ChannelListManager", "com.calvora.uss.ui.video.manager.CheckVideotapeManager");
        vmsLogin();
        Node root = VmsStandIn.addNode(null, "全部");
        Node east = VmsStandIn.addNode(root, "东区");
        VmsStandIn.addNode(root, "西区");
        // P1..P10, named 东门1..东门10, all go under 东区; 西区 stays empty unless a test adds a channel
        // to it.
        for (int i = 1; i <= 10; i++) {
            VmsStandIn.addChannel(east, "P" + i, 1, "东门" + i);
        }
        // Loads the list before any picker opens, so open only has to wait for the adapter to show
        // it.
        ChannelListManager.getInstance().requestChannelList();
    }

    @Subscribe
    public void onEvent(CheckMoreBackEvent e) {
        // Collects only while a test has registered this object on the default bus.
        events.add(e);
    }

    /**
     * The counter reads the residue against nine: open(7) shows 已选择2/9, because 9 - 7 = 2 are
     * already taken. An item count of 2 means the tree shows 东区 and 西区, not the root.
     */
    private RecyclerView open(int residue) {
        controller = Robolectric.buildActivity(ChannelPickerActivity.class, new Intent(context, ChannelPickerActivity.class)
                .putExtra("playback", true).putExtra("residueCount", residue)).setup();
        activity = controller.get();
        waitUntil("tree", () -> list(0) != null && list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        return list(0);
    }

    private RecyclerView list(int page) {
        return (RecyclerView) ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(page);
    }

    private View row(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView binds no holders, and the lookup finds
        // nothing to click; the 4000-pixel height is meant to reach row 11.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void expandsANodeAndReturnsOneChannel() {
        RecyclerView tree = open(9);
        assertEquals("东区", ((TextView) row(tree, 0).findViewById(R.id.tv_location)).getText().toString());
        row(tree, 0).performClick();
        // After expanding, the tree holds 2 nodes plus 10 channels, which makes 12 rows. The
        // channels take positions 1..10, so 西区 moves down to 11.
        waitUntil("channels of 东区", () -> tree.getAdapter().getItemCount() == 12);
        assertEquals("东门1", ((TextView) row(tree, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("西区", ((TextView) row(tree, 11).findViewById(R.id.tv_location)).getText().toString());

        // Row 2 is 东门2, so its play icon must finish the picker with P2 as the result.
        row(tree, 2).findViewById(R.id.iv_start).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("P2", ((Channel) shadowOf(activity).getResultIntent().getSerializableExtra("extra_channel")).getPuid());

        // Collapsing brings the tree back to its 2 node rows, and a new picker opens collapsed
        // with 东区 first.
        row(tree, 0).performClick();
        assertEquals(2, tree.getAdapter().getItemCount());
        controller.pause().stop().destroy();
        RecyclerView again = open(9);
        assertEquals("东区", ((TextView) row(again, 0).findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void aNodeAboveClosedWhileChannelsLoadLeavesThemUnderTheirNode() {
        // Gives 西区, the second sub-node, one channel so that it has something to expand into.
        VmsStandIn.addChannel(VmsStandIn.root().getSubNodes().get(1), "W1", 1, "西门1");
        RecyclerView tree = open(9);
        row(tree, 0).performClick();
        waitUntil("channels of 东区", () -> tree.getAdapter().getItemCount() == 12);
        row(tree, 11).performClick();
        VmsStandIn.drain();
        row(tree, 0).performClick();
        waitUntil("channels of 西区", () -> tree.getAdapter().getItemCount() == 3);
        assertEquals("西区", ((TextView) row(tree, 1).findViewById(R.id.tv_location)).getText().toString());
        assertEquals("西门1", ((TextView) row(tree, 2).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void checksUpToNineAndSendsThemBack() {
        EventBus.getDefault().register(this);
        // A residue of 7 starts the counter at 2/9, and Done stays disabled until something is
        // checked.
        RecyclerView tree = open(7);
        TextView num = activity.findViewById(R.id.tv_num);
        assertEquals("已选择2/9", num.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_complete).isEnabled());
        row(tree, 0).performClick();
        waitUntil("channels", () -> tree.getAdapter().getItemCount() == 12);
        // Tapping all ten channels overshoots the limit. The counter stops at 9/9 and a toast
        // reports the maximum; unchecking row 1 (P1) then frees one slot.
        for (int i = 1; i <= 10; i++) {
            row(tree, i).performClick();
        }
        idle();
        assertEquals("已选中9/9", num.getText().toString());
        assertEquals("已达到最大选择数量", ShadowToast.getTextOfLatestToast());
        row(tree, 1).performClick();
        idle();
        assertEquals("已选中8/9", num.getText().toString());

        // Done must post exactly one CheckMoreBackEvent and fill the videotape manager's playing
        // list with 8 entries, led by P2 because P1 was unchecked.
        activity.findViewById(R.id.tv_complete).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, events.size());
        assertEquals(8, CheckVideotapeManager.getInstance().getPlayingList().size());
        assertEquals("P2", CheckVideotapeManager.getInstance().getPlayingList().get(0).getChannel().getPuid());
    }

    @Test
    public void favouritesAreAddedListedAndRemovedInTheFolder() {
        // The folder already holds P1, and collections count as supported only once initData has
        // loaded it.
        String folder = VmsStandIn.addFavoriteFolder(USER, "收藏夹", "0");
        VmsStandIn.addFavoriteChannel(folder, "P1", 1);
        CollectionManager2.getInstance().initData();
        waitUntil("favourites loaded", () -> CollectionManager2.supportCollection);
        RecyclerView tree = open(9);
        row(tree, 0).performClick();
        waitUntil("channels", () -> tree.getAdapter().getItemCount() == 12);
        // Row 3 is 东门3 (P3); collecting it grows the server folder to two cameras.
        row(tree, 3).findViewById(R.id.iv_collect).performClick();
        idle(); VmsStandIn.drain();
        waitUntil("added on the server", () -> VmsStandIn.folderCams(USER, folder).size() == 2);

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The favourites page lists P1 then P3. Un-collecting row 0 removes it from the list at
        // once and from the server afterwards, leaving only P3.
        RecyclerView favourites = list(1);
        waitUntil("favourites tab", () -> favourites.getAdapter().getItemCount() == 2);
        assertEquals("东门3", ((TextView) row(favourites, 1).findViewById(R.id.tv_name)).getText().toString());
        row(favourites, 0).findViewById(R.id.iv_collect).performClick();
        assertEquals(1, favourites.getAdapter().getItemCount());
        waitUntil("removed on the server", () -> VmsStandIn.folderCams(USER, folder).size() == 1);
        assertEquals("P3", VmsStandIn.folderCams(USER, folder).get(0).puid);
    }

    @Test
    public void theFavouritesTabComesBackAfterARotation() {
        open(9);
        // Recreation stands in for a rotation; the second page must still carry the collection
        // adapter.
        controller.recreate();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        assertTrue(list(1).getAdapter() instanceof ChannelCollectionAdapter);
    }

    @Test
    public void aFolderIsCreatedWhenTheAccountHasNone() {
        // No folder is seeded here, so initData has to create one; its code is then used to check
        // that collecting 东门1 lands in it.
        CollectionManager2.getInstance().initData();
        waitUntil("folder created", () -> CollectionManager2.getInstance().mDirInfo != null);
        assertTrue(CollectionManager2.supportCollection);
        String code = CollectionManager2.getInstance().mDirInfo.getFavoritesCode();
        assertEquals(0, VmsStandIn.folderCams(USER, code).size());
        RecyclerView tree = open(9);
        row(tree, 0).performClick();
        waitUntil("channels", () -> tree.getAdapter().getItemCount() == 12);
        row(tree, 1).findViewById(R.id.iv_collect).performClick();
        waitUntil("added", () -> VmsStandIn.folderCams(USER, code).size() == 1);
    }
}
