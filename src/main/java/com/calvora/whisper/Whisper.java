/*
 * Records uncaught crashes in a local SQLite table and later posts the records not yet sent as
 * JSON to a configured host. The single instance from getInstance needs init before any crash,
 * because init stores the context and installs the instance as the default handler.
 * uncaughtException then builds a summary and the full cause chain, stores them through the DAO
 * that is built on first use, and passes the crash on to the previous handler. When init asks for
 * it, uploadRecord reads unsent rows on a background thread, adds device and app fields, and marks
 * the rows uploaded only after the server answers with the success code.
 */
package com.calvora.whisper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.calvora.utils.PreferencesUtils;
import com.calvora.whisper.database.DatabaseHelper;
import com.calvora.whisper.database.ErrorDao;
import com.calvora.whisper.model.ErrorLog;
import com.calvora.whisper.ui.ErrorListActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Whisper implements Thread.UncaughtExceptionHandler {

    private static String TAG = "Whisper";

    private Context mContext;
    /**
     * Default handler that was in place before init. Each crash is passed to it after being
     * stored. When it is null, nothing further runs here.
     */
    private Thread.UncaughtExceptionHandler mChildHandler;

    /**
     * getErrorDao builds this on first use, and init resets it to null, so it always wraps the
     * context given last.
     */
    private ErrorDao mDao;

    /** Path on the platform host the user configured (pref "server_host", "ip:port"). */
    private static final String ERROR_REPORT = "/error/report";
    /**
     * The server's top-level "code" field must equal this value for uploadData to count the batch
     * as delivered.
     */
    private static final String CODE_SUCCESS = "0000";

    /**
     * The nested class is loaded only on the first getInstance call, so the instance is created
     * lazily and the class loader makes that creation thread-safe.
     */
    private static class WhisperHolder {
        @SuppressLint("StaticFieldLeak")
        private static Whisper sInstance = new Whisper();
    }

    public static Whisper getInstance() {
        return WhisperHolder.sInstance;
    }

    /**
     * @param context
     * @param pendingUpload 是否需要上传 日志记录
     */
    public void init(Context context, boolean pendingUpload) {
        this.mContext = context;
        // Dropping the DAO makes the next getErrorDao build one around this context rather than an
        // earlier one.
        mDao = null;
        // Crashes go on to the handler in place before (e.g. Bugly's), so the process still ends as before.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // This runs only when some other handler is the default. A repeated init therefore
            // keeps the earlier successor instead of pointing mChildHandler at this object, which
            // would make uncaughtException call itself without end.
            mChildHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        if (pendingUpload) {
            // Returns at once. Only the network check runs on the caller's thread.
            uploadRecord();
        }
    }

    public void startViewErrors() {
        // mContext stays null until init, so init must run first. NEW_TASK lets a non-Activity
        // context start the list screen.
        Intent intent = new Intent(mContext, ErrorListActivity.class);
        // 普通Activity跳转需设置 Intent标记
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @SuppressLint("HardwareIds")
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The details hold the thread name, then each throwable in the cause chain with its
        // toString and every frame, with "Caused by: " before each nested cause. For example, a
        // RuntimeException wrapping an IOException gives two blocks, and the second starts with
        // Caused by.
        StringBuilder sbDetail = new StringBuilder();
        sbDetail.append("Thread : ").append(t.getName()).append("\n");

        Throwable cause = e;
        while (cause != null) {
            sbDetail.append(cause.toString()).append("\n");
            //检查异常堆栈情况
            StackTraceElement[] stacks = cause.getStackTrace();
            for (StackTraceElement stack : stacks) {
                sbDetail.append("\tat ").append(stack.toString()).append("\n");
            }
            cause = cause.getCause();
            if (cause != null) {
                sbDetail.append("Caused by: ");
            }
        }

        // The summary is only the outermost exception plus its top frame. With no frames it ends
        // in a bare "\tat ".
        StringBuilder sbSummary = new StringBuilder();
        sbSummary.append(e.toString()).append("\n");
        sbSummary.append("\tat ");
        if (e.getStackTrace().length > 0) {
            sbSummary.append(e.getStackTrace()[0].toString());
        }
        // The ErrorLog constructor fills in the OS and device fields. uploaded stays 0, so the
        // stored row counts as unsent.
        ErrorLog error = new ErrorLog();
        error.summary = sbSummary.toString();
        error.details = sbDetail.toString();
        error.time = System.currentTimeMillis();

        // The row is written synchronously on the crashing thread before the crash is forwarded,
        // since the next handler may end the process.
        getErrorDao().insert(error);
        if (mChildHandler != null) {
            mChildHandler.uncaughtException(t, e);
        }
    }

    private void uploadRecord() {
        if (!isNetworkAvailable(mContext)) {
            Log.w(TAG, "uploadRecord: network is not available");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // Returns only rows with uploaded = 0, newest first.
                List<ErrorLog> list = getErrorDao().queryList(true);
                if (list.size() == 0) {
                    Log.d(TAG, "uploadRecord: no exception record");
                    return;
                }

                // These values live only on the in-memory objects because the table has no columns
                // for them, so they are filled in again before each upload.
                String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                String appId = mContext.getPackageName();
                String appVersion = getVersionName(mContext);
                for (ErrorLog error : list) {
                    error.DeviceId = deviceId;
                    error.AppId = appId;
                    error.AppVersion = appVersion;
                    error.AppChannel = "examplecorp";
                }
                // Ids are joined with commas: rows 3, 7 and 9 give "3,7,9", which updateUploaded
                // places in an IN list. On failure nothing is marked, so the same rows are sent
                // again on the next upload.
                if (uploadData(list)) {
                    StringBuilder sbIds = new StringBuilder();
                    int max = list.size();
                    for (int i = 0; i < max; i++) {
                        sbIds.append(list.get(i).id);
                        if (i < max - 1) {
                            sbIds.append(",");
                        }
                    }
                    // 上传成功，修改对应日志为已上传
                    getErrorDao().updateUploaded(sbIds.toString());
                    Log.d(TAG, "uploadRecord: uploadRecord success ids : " + sbIds);
                }
            }
        }.start();
    }

    private ErrorDao getErrorDao() {
        if (mDao == null) {
            // Built around mContext, so init must have run before this.
            mDao = new ErrorDao(new DatabaseHelper(mContext));
        }
        return mDao;
    }

    @SuppressLint("MissingPermission")
    private boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * Returns an empty string when the package info is null or the lookup throws.
     */
    private String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true only when the POST gets HTTP 200 and the top-level JSON "code" equals
     * CODE_SUCCESS. An IOException, any other status or a missing code field gives false.
     */
    private boolean uploadData(List<ErrorLog> list) {
        boolean uploadSuccess = false;
        HttpURLConnection conn = null;
        try {
            // The host is read from preferences on each call, so a change applies to the next
            // upload.
            URL url = new URL("http://" + PreferencesUtils.getString(mContext, "server_host", "") + ERROR_REPORT);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Five seconds each for connecting and reading. A timeout arrives as an IOException
            // and the method returns false.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            // The body is one object with credentials and a "data" array that holds one object per
            // record.
            JsonWriter jWriter = new JsonWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            jWriter.beginObject()
                    .name("app_key").value("YOUR_APP_KEY")
                    .name("app_secret").value("YOUR_APP_SECRET")
                    .name("data")
                    .beginArray();
            // Each "hash" is Error.hashCode, which is the summary's string hash, so records with
            // equal summaries share it.
            for (ErrorLog error : list) {
                jWriter.beginObject()
                        .name("system_name").value(error.SystemName)
                        .name("system_version").value(error.SystemVersion)
                        .name("device_brand").value(error.DeviceBrand)
                        .name("device_model").value(error.DeviceModel)
                        .name("device_id").value(error.DeviceId)
                        .name("app_id").value(error.AppId)
                        .name("app_version").value(error.AppVersion)
                        .name("app_channel").value(error.AppChannel)
                        .name("abstract").value(error.summary)
                        .name("details").value(error.details)
                        .name("time").value(error.time)
                        .name("hash").value(error.hashCode())// 唯一标识
                        .endObject();
            }
            jWriter.endArray().endObject();
            jWriter.flush();
            // Closing the writer ends the request body before the response is read.
            jWriter.close();

            int respCode = conn.getResponseCode(); // 200表示请求成功
            if (respCode == 200) {
                JsonReader jReader = new JsonReader(new BufferedReader(new InputStreamReader(conn.getInputStream())));
                jReader.beginObject();
                // Only top-level names are scanned. Other values are skipped, and the scan stops
                // at the first "code".
                while (jReader.hasNext()) {
                    String name = jReader.nextName();
                    if ("code".equals(name)) {
                        uploadSuccess = CODE_SUCCESS.equals(jReader.nextString());
                        break;
                    } else {
                        jReader.skipValue();
                    }
                }
                jReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Runs on every path, including after an exception.
                conn.disconnect();
            }
        }
        return uploadSuccess;
    }

    /**
     * Replaces the handler that crashes are forwarded to. A later init overwrites it whenever the
     * current default handler is not this object.
     */
    public void setChildUncaughtExceptionHandler(Thread.UncaughtExceptionHandler childHandler) {
        this.mChildHandler = childHandler;
    }
}
