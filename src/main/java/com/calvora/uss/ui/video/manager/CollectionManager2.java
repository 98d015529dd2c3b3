/*
 * Caches one favourites directory and its channels from the server through CollectionController,
 * using the current user session. initData resets supportCollection, takes the first directory
 * found and loads its channels, or creates a directory when there is none. refreshData and
 * colloection do nothing until supportCollection is true and mDirInfo is set. colloection and
 * unCollection change the local channel cache at once and then call the server, which only logs
 * the result. The registered listener receives the directory and channels after each successful
 * load.
 */
package com.calvora.uss.ui.video.manager;

import android.text.TextUtils;
import android.util.Log;

import com.garroto.vmssdk.Controller.CollectionController;
import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.FavoriteDirInfo;
import com.calvora.uss.ui.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class CollectionManager2 {

    public interface CollectionDataListener{
        void refreshData(FavoriteDirInfo dirInfo, List<Channel>channels);
    }

    private CollectionDataListener mListener;

    /**
     * The holder class is loaded on the first getInstance call, and that is when the instance is
     * built.
     */
    private static final class CollectionManagerHolder {
        private static CollectionManager2 instance = new CollectionManager2();
    }

    public static CollectionManager2 getInstance() {
        return CollectionManagerHolder.instance;
    }

    public FavoriteDirInfo mDirInfo;
    public List<Channel> mChannels;

    /**
     * Static, so it outlives the instance swap in loginOut.
     */
    public static boolean supportCollection ;

    public void initData() {

        // Cleared first so that collection calls are ignored while the query runs; it becomes true
        // only when a channel query or directory creation succeeds.
        supportCollection = false;
        //获取搜藏夹目录
        CollectionController.queryFavorites(UserManager.getInstance().getSession(), null, new CollectionController.favoriteDirCallBack() {
            @Override
            public void querySuccess(List<FavoriteDirInfo> favDirList) {

                if (favDirList != null && !favDirList.isEmpty()) {
                    // Only the first directory is used, even when several are returned.
                    final FavoriteDirInfo dirInfo = favDirList.get(0);
                    mDirInfo = dirInfo;
                    CollectionController.queryChannels(UserManager.getInstance().getSession(), dirInfo.getFavoritesCode(), dirInfo.getType(), new CollectionController.favoriteChannelListener() {
                        @Override
                        public void success(List<Channel> allFavoriteChannels) {
                            supportCollection = true;
                            mChannels = allFavoriteChannels;
                            if (mListener != null) {
                                mListener.refreshData(mDirInfo, mChannels);
                            }
                        }
                    });
                } else {
                    // No directory exists yet, so one is created and mChannels stays as it was.
                    createCollection();
                }
            }
        });
    }

    /**
     * Replaces mChannels with the server's list, and only after initData has succeeded.
     */
    public void refreshData() {
        if (mDirInfo == null) {
            return;
        }
        if (!supportCollection) {
            return;
        }
        CollectionController.queryChannels(UserManager.getInstance().getSession(), mDirInfo.getFavoritesCode(), mDirInfo.getType(), new CollectionController.favoriteChannelListener() {
            @Override
            public void success(List<Channel> allFavoriteChannels) {
                mChannels = allFavoriteChannels;
                if (mListener != null) {
                    mListener.refreshData(mDirInfo, mChannels);
                }
            }
        });
    }

    /**
     * Creates the favourites directory (initData found none). On success the returned object
     * becomes mDirInfo and mChannels is left as is.
     */
    public void createCollection() {
        final FavoriteDirInfo info = new FavoriteDirInfo();
        info.setParentCode("0");
        info.setFavoritesName("搜藏夹");
        CollectionController.addFavorite(UserManager.getInstance().getSession(), info, new CollectionController.CollectionListener() {
            @Override
            public void success(Object result) {

                supportCollection = true;

               // The callback result is cast, so a result of another type throws
               // ClassCastException.
               mDirInfo = (FavoriteDirInfo) result;
            }

            @Override
            public void fail() {
                supportCollection = false;
            }
        });

    }

    /**
     * The channel enters the cache before the server replies, so isCollection returns true even if
     * the add later fails.
     */
    public void colloection(final Channel channel) {
        if (!supportCollection || mDirInfo == null) {
            return;
        }
        addChannel(channel);
        CollectionController.addFavoriteChannel(UserManager.getInstance().getSession(), mDirInfo.getFavoritesCode(), channel, new CollectionController.CollectionListener() {
            @Override
            public void success(Object result) {
                Log.e("favoriteCode", "add succ");
            }

            @Override
            public void fail() {
                Log.e("favoriteCode", "add fail");
            }
        });
    }


    /**
     * Removes the first entry whose GaCode equals the argument's and returns it, or null if there
     * is none. An empty GaCode on the argument never matches. Returning right after the removal
     * keeps the loop from reading past the shortened list.
     */
    private Channel removeChannel(Channel channel) {
        if (mChannels == null) {
            mChannels = new ArrayList<>();
        }
        int size = mChannels.size();
        Channel saved;

        for (int i = 0; i < size; i++) {
            saved = mChannels.get(i);
            if (!TextUtils.isEmpty(channel.getGaCode()) && saved.getGaCode().equals(channel.getGaCode())) {
                mChannels.remove(saved);
                return saved;
            }
        }
        return null;
    }

    private void addChannel(Channel channel) {
        if (mChannels == null) {
            mChannels = new ArrayList<>();
        }
        mChannels.add(channel);
    }


    /**
     * A channel with an empty GaCode never counts as collected.
     */
    public boolean isCollection(Channel channel) {
        if (mChannels == null || mChannels.isEmpty()) {
            return false;
        }
        int size = mChannels.size();
        for(int i = 0; i < size; i++) {
            Channel saved = mChannels.get(i);
            if (!TextUtils.isEmpty(channel.getGaCode()) && saved.getGaCode().equals(channel.getGaCode())) {
                return true;
            }
        }
        return false;
    }


    /**
     * mDirInfo must be set, because it is read without a check. favoCode is chosen by priority:
     * the argument's own favoCode, then the cached entry's, then the directory's. For example, an
     * empty favoCode on the argument and "F1" on the cached entry gives "F1".
     */
    public void unCollection(final Channel channel) {

        Channel channelTem = removeChannel(channel);

        String favoCode = mDirInfo.getFavoritesCode();
        if (channelTem != null && !TextUtils.isEmpty(channelTem.getFavoCode())) {
            favoCode = channelTem.getFavoCode();
        }
        if (channel != null  && !TextUtils.isEmpty(channel.getFavoCode())) {
            favoCode = channel.getFavoCode();
        }
        CollectionController.deleteFavoriteChannel(UserManager.getInstance().getSession(), favoCode, channel, new CollectionController.CollectionListener() {
            @Override
            public void success(Object result) {
                Log.e("favoriteCode", "un succ");
            }

            @Override
            public void fail() {
                Log.e("favoriteCode", "un fail");
            }
        });

    }

    /**
     * Data already loaded is delivered at once, so a listener registered late still gets the
     * current state. Only one listener is kept, and each call replaces it.
     */
    public void setDataListener(CollectionDataListener listener) {
        mListener = listener;
        if (mDirInfo != null && mChannels !=null) {
            mListener.refreshData(mDirInfo,mChannels);
        }
    }

    public void loginOut() {
        // Later getInstance calls return a fresh empty manager. References to the old instance
        // keep its state, and supportCollection is not reset.
        CollectionManagerHolder.instance = new CollectionManager2();
    }
}
