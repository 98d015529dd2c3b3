package com.garroto.vmssdk.Controller;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.Session;
import com.garroto.vmssdk.Model.VideoFileInfo;
import com.garroto.vmssdk.VmsStandIn;
import com.garroto.vmssdk.listener.QueryChannelInfoLisenter;
import com.garroto.vmssdk.listener.QueryFileListener;
import com.garroto.vmssdk.listener.QueryNodeChannelListener;
import com.garroto.vmssdk.listener.QueryNodeListener;
import com.garroto.vmssdk.util.SDKError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the vendor SDK's queries: answers from {@link VmsStandIn} on a worker thread. */
public class QueryController {

    /** Answer of {@link #queryChannelsByName}: code, the page, the offset asked for and the number of matches. */
    public interface QueryChannelsByNameListener {
        void onChannelFinish(int code, List<Channel> channels, int offset, int total);
    }

    public static void queryNode(Session session, QueryNodeListener listener) {
        VmsStandIn.worker(() -> {
            if (!VmsStandIn.valid(session)) {
                listener.onNodeFinish(SDKError.NotLoggedIn.code(), session, null);
            } else if (VmsStandIn.root() == null) {
                listener.onNodeFinish(SDKError.Failure.code(), session, null);
            } else {
                listener.onNodeFinish(SDKError.OK.code(), session, VmsStandIn.root());
            }
        });
    }

    public static void queryChannelsDetails(Node node, QueryNodeChannelListener listener) {
        VmsStandIn.worker(() -> {
            List<VmsStandIn.Cam> cams = VmsStandIn.cams(node);
            List<Channel> out = new ArrayList<>();
            if (VmsStandIn.session() == null) {
                listener.onChannelFinish(SDKError.NotLoggedIn.code(), node, out);
                return;
            }
            if (cams == null) {
                listener.onChannelFinish(SDKError.Failure.code(), node, out);
                return;
            }
            for (VmsStandIn.Cam cam : cams) {
                out.add(cam.channel(false, null));
            }
            listener.onChannelFinish(SDKError.OK.code(), node, out);
        });
    }

    public static void querySingleChannelDetailInfo(String puid, int index, QueryChannelInfoLisenter listener) {
        VmsStandIn.worker(() -> {
            VmsStandIn.Cam cam = VmsStandIn.cam(puid, index);
            if (VmsStandIn.session() == null) {
                listener.onChannel(SDKError.NotLoggedIn.code(), null);
            } else if (cam == null) {
                listener.onChannel(SDKError.NoChannel.code(), null);
            } else {
                listener.onChannel(SDKError.OK.code(), cam.channel(true, null));
            }
        });
    }

    /** Channels whose name contains {@code keyword}, in tree order, {@code count} from {@code offset}. */
    public static void queryChannelsByName(String keyword, int offset, int count, QueryChannelsByNameListener listener) {
        VmsStandIn.worker(() -> {
            List<Channel> page = new ArrayList<>();
            if (VmsStandIn.session() == null) {
                listener.onChannelFinish(SDKError.NotLoggedIn.code(), page, offset, 0);
                return;
            }
            int total = 0;
            for (VmsStandIn.Cam cam : VmsStandIn.allCams()) {
                if (cam.name != null && cam.name.contains(keyword)) {
                    if (total >= offset && page.size() < count) {
                        page.add(cam.channel(false, null));
                    }
                    total++;
                }
            }
            listener.onChannelFinish(SDKError.OK.code(), page, offset, total);
        });
    }

    /** Platform recordings of the resource's channel that overlap [begin, end]. */
    public static void queryFiles(Resource resource, int begin, int end, int type, String[] cookie, QueryFileListener listener) {
        files(resource, begin, end, false, listener);
    }

    /** Device (front-end) recordings of the resource's channel that overlap [begin, end]. */
    public static void queryVodFiles(Resource resource, int begin, int end, int type, String[] cookie, QueryFileListener listener) {
        files(resource, begin, end, true, listener);
    }

    private static void files(Resource resource, long begin, long end, boolean device, QueryFileListener listener) {
        VmsStandIn.worker(() -> {
            List<VideoFileInfo> out = new ArrayList<>();
            VmsStandIn.Cam cam = VmsStandIn.cam(resource.getPuid(), resource.getIndex());
            if (VmsStandIn.session() == null) {
                listener.onFiles(SDKError.NotLoggedIn.code(), resource, 0, out);
                return;
            }
            if (cam == null) {
                listener.onFiles(SDKError.NoChannel.code(), resource, 0, out);
                return;
            }
            for (long[] span : spans(cam, device, begin, end)) {
                out.add(new VideoFileInfo(resource, span[0], span[1]));
            }
            listener.onFiles(SDKError.OK.code(), resource, out.size(), out);
        });
    }

    /** Recordings of a channel that overlap [begin, end], in time order (also used by the player). */
    public static List<long[]> spans(VmsStandIn.Cam cam, boolean device, long begin, long end) {
        List<long[]> out = new ArrayList<>();
        synchronized (VmsStandIn.class) {
            for (long[] span : device ? cam.deviceRecords : cam.records) {
                if (span[0] < end && span[1] > begin) {
                    out.add(span);
                }
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(a[0], b[0]));
        return out;
    }
}
