package com.garroto.vmssdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garroto.vmssdk.Model.Channel;
import com.garroto.vmssdk.Model.FavoriteDirInfo;
import com.garroto.vmssdk.Model.ICNotify;
import com.garroto.vmssdk.Model.Node;
import com.garroto.vmssdk.Model.PrePoint;
import com.garroto.vmssdk.Model.Resource;
import com.garroto.vmssdk.Model.Session;
import com.garroto.vmssdk.player.MediaPlayer;
import com.garroto.vmssdk.util.SDKError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the video server behind the vendor SDK. Runs and tests seed it (accounts, resource tree, presets,
 * recordings, favourites, see {@link #load}); the stand-in SDK classes answer from it; it sends the SDK's
 * broadcasts on request and keeps read-back for tests (PTZ commands, players).
 */
public final class VmsStandIn {

    /** A seeded channel; its public fields may be changed after {@link #addChannel}. */
    public static final class Cam {
        public final String puid;
        public final int index;
        public String name;
        public boolean online = true;
        public int modelType = 1;
        public int channelType = 1;
        public String gaCode;
        public String figId = "0";
        public String[] resources = {"IV"};
        /** Stream size (0: the view's size) and bit rate in kbit/s (0: no traffic counted). */
        public int width, height, kbps;
        public final List<PrePoint> presets = new ArrayList<>();
        /** Recordings as {begin, end} epoch seconds: on the platform (IV) and on the device (SG). */
        public final List<long[]> records = new ArrayList<>();
        public final List<long[]> deviceRecords = new ArrayList<>();

        Cam(String puid, int index, String name) {
            this.puid = puid;
            this.index = index;
            this.name = name;
            this.gaCode = puid + "-" + index;
        }

        public boolean has(String type) {
            for (String r : resources) {
                if (r.equals(type)) {
                    return true;
                }
            }
            return false;
        }

        public Channel channel(boolean withResources, String favoCode) {
            Resource[] res = null;
            if (withResources) {
                res = new Resource[resources.length];
                for (int i = 0; i < res.length; i++) {
                    res[i] = new Resource(puid, index, resources[i]);
                }
            }
            return new Channel(puid, index, name, gaCode, modelType, channelType, figId, online ? 1 : 0, res, favoCode);
        }
    }

    private static final class Account {
        String address, user, password;
        boolean disabled;
    }

    private static final class Folder {
        final String user;
        final FavoriteDirInfo info;
        final List<Cam> cams = new ArrayList<>();

        Folder(String user, FavoriteDirInfo info) {
            this.user = user;
            this.info = info;
        }
    }

    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "vms-standin");
                t.setDaemon(true);
                return t;
            });

    private static final List<Account> sAccounts = new ArrayList<>();
    private static final Map<Node, List<Cam>> sNodeCams = new IdentityHashMap<>();
    private static final List<Cam> sCams = new ArrayList<>();
    private static final List<Folder> sFolders = new ArrayList<>();
    private static final Map<String, MediaPlayer> sPlayers = new HashMap<>();
    private static final List<String> sPtz = new ArrayList<>();
    private static Node sRoot;
    private static Session sSession;
    private static Context sNotifyContext;
    private static int sNextCode;

    private VmsStandIn() {
    }

    // ---- seeding ----

    /** Forgets everything seeded and the session (the registered broadcast context stays). */
    public static synchronized void reset() {
        sAccounts.clear();
        sNodeCams.clear();
        sCams.clear();
        sFolders.clear();
        sPlayers.clear();
        sPtz.clear();
        sRoot = null;
        sSession = null;
        sNextCode = 0;
    }

    /** An account the server answers at {@code address} ("host:port", the app uses port 9060). */
    public static synchronized void addAccount(String address, String user, String password, boolean disabled) {
        Account a = new Account();
        a.address = address;
        a.user = user;
        a.password = password;
        a.disabled = disabled;
        sAccounts.add(a);
    }

    /** Adds a node under {@code parent}; a null parent makes (or replaces) the root. */
    public static synchronized Node addNode(Node parent, String name) {
        Node node = new Node(name);
        if (parent == null) {
            sRoot = node;
        } else {
            parent.getSubNodes().add(node);
        }
        sNodeCams.put(node, new ArrayList<>());
        return node;
    }

    public static synchronized Cam addChannel(Node node, String puid, int index, String name) {
        Cam cam = new Cam(puid, index, name);
        sNodeCams.get(node).add(cam);
        sCams.add(cam);
        return cam;
    }

    public static synchronized void addPreset(Cam cam, int code, String name) {
        PrePoint p = new PrePoint();
        p.setnPointCode(code);
        p.setSzPointName(name);
        cam.presets.add(p);
    }

    /** Adds a favourites folder of {@code user}; returns its code. */
    public static synchronized String addFavoriteFolder(String user, String name, String parentCode) {
        FavoriteDirInfo info = new FavoriteDirInfo();
        info.setFavoritesCode("fav" + (++sNextCode));
        info.setFavoritesName(name);
        info.setParentCode(parentCode);
        sFolders.add(new Folder(user, info));
        return info.getFavoritesCode();
    }

    public static synchronized boolean addFavoriteChannel(String folderCode, String puid, int index) {
        Folder f = folder(folderCode);
        Cam cam = cam(puid, index);
        if (f == null || cam == null) {
            return false;
        }
        if (!f.cams.contains(cam)) {
            f.cams.add(cam);
        }
        return true;
    }

    /**
     * Seeds from a JSON file (after {@link #reset}):
     * {"accounts":[{"address","user","password","disabled","favorites":[{"name","channels":["puid/index"]}]}],
     * "root":{"name","nodes":[node...],"channels":[{"puid","index","name","online","modelType","channelType",
     * "gaCode","figId","resources":["IV","PTZ","OA","SG"],"width","height","kbps","presets":[{"code","name"}],
     * "records":[[begin,end]],"deviceRecords":[[begin,end]]}]}}
     */
    public static synchronized void load(String path) throws Exception {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        reset();
        JSONObject root = json.optJSONObject("root");
        if (root != null) {
            loadNode(null, root);
        }
        JSONArray accounts = json.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            String user = a.getString("user");
            addAccount(a.getString("address"), user, a.getString("password"), a.optBoolean("disabled"));
            JSONArray favs = a.optJSONArray("favorites");
            for (int j = 0; favs != null && j < favs.length(); j++) {
                JSONObject f = favs.getJSONObject(j);
                String code = addFavoriteFolder(user, f.getString("name"), f.optString("parentCode", "0"));
                JSONArray chs = f.optJSONArray("channels");
                for (int k = 0; chs != null && k < chs.length(); k++) {
                    String key = chs.getString(k);
                    int cut = key.lastIndexOf('/');
                    addFavoriteChannel(code, key.substring(0, cut), Integer.parseInt(key.substring(cut + 1)));
                }
            }
        }
    }

    private static void loadNode(Node parent, JSONObject n) throws Exception {
        Node node = addNode(parent, n.getString("name"));
        JSONArray chs = n.optJSONArray("channels");
        for (int i = 0; chs != null && i < chs.length(); i++) {
            JSONObject c = chs.getJSONObject(i);
            Cam cam = addChannel(node, c.getString("puid"), c.getInt("index"), c.getString("name"));
            cam.online = c.optBoolean("online", cam.online);
            cam.modelType = c.optInt("modelType", cam.modelType);
            cam.channelType = c.optInt("channelType", cam.channelType);
            cam.gaCode = c.optString("gaCode", cam.gaCode);
            cam.figId = c.optString("figId", cam.figId);
            JSONArray res = c.optJSONArray("resources");
            if (res != null) {
                cam.resources = new String[res.length()];
                for (int j = 0; j < res.length(); j++) {
                    cam.resources[j] = res.getString(j);
                }
            }
            cam.width = c.optInt("width");
            cam.height = c.optInt("height");
            cam.kbps = c.optInt("kbps");
            JSONArray presets = c.optJSONArray("presets");
            for (int j = 0; presets != null && j < presets.length(); j++) {
                addPreset(cam, presets.getJSONObject(j).getInt("code"), presets.getJSONObject(j).getString("name"));
            }
            loadSpans(c.optJSONArray("records"), cam.records);
            loadSpans(c.optJSONArray("deviceRecords"), cam.deviceRecords);
        }
        JSONArray nodes = n.optJSONArray("nodes");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            loadNode(node, nodes.getJSONObject(i));
        }
    }

    private static void loadSpans(JSONArray spans, List<long[]> out) throws Exception {
        for (int i = 0; spans != null && i < spans.length(); i++) {
            out.add(new long[]{spans.getJSONArray(i).getLong(0), spans.getJSONArray(i).getLong(1)});
        }
    }

    // ---- broadcasts ----

    /** Sends a "com.garroto.vmssdk.notify" notice, e.g. sendNotify("E_CU_Kicked", "Kick_reason", "1002"); a kick ends the session. */
    public static void sendNotify(String id, String... namesAndValues) {
        ICNotify n = new ICNotify();
        n.szID = id;
        n.pstDescArray = new ICNotify.Desc[namesAndValues.length / 2];
        for (int i = 0; i < n.pstDescArray.length; i++) {
            n.pstDescArray[i] = new ICNotify.Desc();
            n.pstDescArray[i].szAttrName = namesAndValues[2 * i];
            n.pstDescArray[i].szAttrValue = namesAndValues[2 * i + 1];
        }
        if ("E_CU_Kicked".equals(id)) {
            setSession(null);
        }
        send(new Intent("com.garroto.vmssdk.notify").putExtra("notify_body", n));
    }

    /** Sends "com.garroto.vmssdk.socketintercept" (stream false) or "...streamreceiveintercept" (stream true). */
    public static void intercept(boolean stream) {
        send(new Intent(stream ? "com.garroto.vmssdk.streamreceiveintercept" : "com.garroto.vmssdk.socketintercept"));
    }

    private static void send(Intent intent) {
        Context context;
        synchronized (VmsStandIn.class) {
            context = sNotifyContext;
        }
        if (context != null) {
            final Context c = context;
            main(() -> c.sendBroadcast(intent.setPackage(c.getPackageName())));
        }
    }

    // ---- read-back ----

    /** PTZ commands in order, as "puid/index kind cmd step" (kind: direct, focus, aperture, scale, preset). */
    public static synchronized List<String> ptzCommands() {
        return new ArrayList<>(sPtz);
    }

    /** The last player started on a channel (see its isPlaying, isPaused, getSpeed, isAudioEnable, isTalking, isRecording). */
    public static synchronized MediaPlayer player(String puid, int index) {
        return sPlayers.get(puid + "/" + index);
    }

    public static synchronized Session session() {
        return sSession;
    }

    /** Blocks until the worker thread has answered every pending query. */
    public static void drain() {
        do {
            try {
                WORKER.submit(() -> {
                }).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } while (!WORKER.getQueue().isEmpty());
    }

    // ---- answers for the stand-in SDK classes ----

    public static void worker(Runnable r) {
        WORKER.execute(r);
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static synchronized SDKError login(String address, String user, String password) {
        boolean served = false;
        for (Account a : sAccounts) {
            if (a.address.equals(address)) {
                served = true;
                if (a.user.equals(user) && a.password.equals(password)) {
                    if (a.disabled) {
                        return SDKError.UserDisabled;
                    }
                    sSession = new Session(address, user);
                    return SDKError.OK;
                }
            }
        }
        return served ? SDKError.LoginFailed : SDKError.Failure;
    }

    public static synchronized void setSession(Session session) {
        sSession = session;
    }

    public static synchronized void setNotifyContext(Context context) {
        sNotifyContext = context;
    }

    public static synchronized Context notifyContext() {
        return sNotifyContext;
    }

    public static synchronized boolean valid(Session session) {
        return session != null && session == sSession;
    }

    public static synchronized Node root() {
        return sRoot;
    }

    /** Channels of a node, or null for a node not in the tree. */
    public static synchronized List<Cam> cams(Node node) {
        List<Cam> cams = sNodeCams.get(node);
        return cams == null ? null : new ArrayList<>(cams);
    }

    public static synchronized List<Cam> allCams() {
        return new ArrayList<>(sCams);
    }

    public static synchronized Cam cam(String puid, int index) {
        for (Cam c : sCams) {
            if (c.puid.equals(puid) && c.index == index) {
                return c;
            }
        }
        return null;
    }

    public static synchronized List<FavoriteDirInfo> folders(String user, String parentCode) {
        List<FavoriteDirInfo> out = new ArrayList<>();
        for (Folder f : sFolders) {
            if (f.user.equals(user) && (parentCode == null || parentCode.equals(f.info.getParentCode()))) {
                out.add(f.info);
            }
        }
        return out;
    }

    /** Channels of a folder of {@code user}, or null. */
    public static synchronized List<Cam> folderCams(String user, String code) {
        Folder f = folder(code);
        return f == null || !f.user.equals(user) ? null : new ArrayList<>(f.cams);
    }

    public static synchronized boolean removeFavoriteChannel(String user, String code, String puid, int index) {
        Folder f = folder(code);
        return f != null && f.user.equals(user) && f.cams.remove(cam(puid, index));
    }

    private static Folder folder(String code) {
        for (Folder f : sFolders) {
            if (f.info.getFavoritesCode().equals(code)) {
                return f;
            }
        }
        return null;
    }

    public static synchronized void logPtz(Cam cam, String kind, int cmd, int step) {
        sPtz.add(cam.puid + "/" + cam.index + " " + kind + " " + cmd + " " + step);
    }

    public static synchronized void bindPlayer(Cam cam, MediaPlayer player) {
        sPlayers.put(cam.puid + "/" + cam.index, player);
    }
}
