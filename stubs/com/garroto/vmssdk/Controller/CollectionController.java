package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.FavoriteDirInfo;
import com.garroto.vmssdk.Model.Session;
import com.garroto.vmssdk.VmsStandIn;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the vendor SDK's favourites: folders and their channels per account, kept in {@link VmsStandIn}; answers on a worker thread. */
public class CollectionController {

    public interface favoriteDirCallBack {
        /** Null when the session is not valid. */
        void querySuccess(List<FavoriteDirInfo> folders);
    }

    public interface favoriteChannelListener {
        void success(List<Channel> channels);
    }

    public interface CollectionListener {
        void success(Object result);

        void fail();
    }

    /** Folders of the session's account, all or only those under {@code parentCode}. */
    public static void queryFavorites(Session session, String parentCode, favoriteDirCallBack callBack) {
        VmsStandIn.worker(() -> callBack.querySuccess(VmsStandIn.valid(session)
                ? VmsStandIn.folders(session.getAccount(), parentCode) : null));
    }

    /** Channels of a folder (their favoCode is the folder's code); an empty list if there is none. */
    public static void queryChannels(Session session, String folderCode, int type, favoriteChannelListener listener) {
        VmsStandIn.worker(() -> {
            List<Channel> out = new ArrayList<>();
            List<VmsStandIn.Cam> cams = VmsStandIn.valid(session) ? VmsStandIn.folderCams(session.getAccount(), folderCode) : null;
            for (int i = 0; cams != null && i < cams.size(); i++) {
                out.add(cams.get(i).channel(false, folderCode));
            }
            listener.success(out);
        });
    }

    /** Creates a folder; success gets the stored FavoriteDirInfo with its code. */
    public static void addFavorite(Session session, FavoriteDirInfo info, CollectionListener listener) {
        VmsStandIn.worker(() -> {
            if (!VmsStandIn.valid(session)) {
                listener.fail();
                return;
            }
            String code = VmsStandIn.addFavoriteFolder(session.getAccount(), info.getFavoritesName(), info.getParentCode());
            for (FavoriteDirInfo f : VmsStandIn.folders(session.getAccount(), null)) {
                if (f.getFavoritesCode().equals(code)) {
                    listener.success(f);
                }
            }
        });
    }

    public static void addFavoriteChannel(Session session, String folderCode, Channel channel, CollectionListener listener) {
        VmsStandIn.worker(() -> {
            if (VmsStandIn.valid(session) && VmsStandIn.folderCams(session.getAccount(), folderCode) != null
                    && VmsStandIn.addFavoriteChannel(folderCode, channel.getPuid(), channel.getIndex())) {
                listener.success(channel);
            } else {
                listener.fail();
            }
        });
    }

    public static void deleteFavoriteChannel(Session session, String folderCode, Channel channel, CollectionListener listener) {
        VmsStandIn.worker(() -> {
            if (VmsStandIn.valid(session)
                    && VmsStandIn.removeFavoriteChannel(session.getAccount(), folderCode, channel.getPuid(), channel.getIndex())) {
                listener.success(channel);
            } else {
                listener.fail();
            }
        });
    }
}
