/*
 * Uploads connection-timing reports as form posts to ServerConfig.logReportUrl, doing the work on
 * one background HandlerThread. Reports that fail are kept in the content provider for a later
 * retry. uploadMessage turns a chain of timestamps into a duration string and posts it as message
 * 0, which handleMessage turns into form fields and sends. Message 1 reads every stored row and
 * resends it. Each POST runs asynchronously through OkHttp, and UploadCallback then stores a
 * failed fresh report or deletes a stored one that succeeded; rows are matched by timesec.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.mivevo.log.RobotLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

public class LogUploadHandler extends Handler {

    /**
     * Created by getInstance on its first call; it stays null if creating the thread or the
     * handler throws, so getInstance can return null.
     */
    private static LogUploadHandler instance = null;

    /**
     * The query of stored reports and the inserts and deletes made by UploadCallback all use this
     * URI, which RobotProvider maps to its single table.
     */
    static final Uri LOG_URI = RobotProvider.CONTENT_URI;

    private Context context;
    /**
     * Cache for getAppVersionName; it stays empty until a package lookup succeeds, so a failed
     * lookup is tried again on the next call.
     */
    private String appVersion;

    public LogUploadHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    /**
     * Runs on the handler thread for message 1. All rows are copied into ContentValues and their
     * uploads queued before the cursor is closed in finally. An empty table only logs and sends
     * nothing.
     */
    private void uploadStoredLogs() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(LOG_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                uploadLogs(getValuesList(cursor));
            } else {
                RobotLog.info("RobotHandler", "cursor is null");
            }
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("RobotHandler", "handleInfo Exception : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        RobotLog.info("RobotHandler", "handleMessage -> what : " + msg.what + ", obj : " + msg.obj);
        // what 0 carries a string from uploadMessage and sends it as a fresh report (isLocal
        // false, so a failure stores it), what 1 resends stored reports, and any other code is
        // ignored.
        switch (msg.what) {
            case 0:
                ContentValues contentValues = buildValues(((String) msg.obj));
                try {
                    upload(contentValues, false);
                } catch (Exception e) {
                    RobotLog.logExceptionWithMessage("RobotHandler", "upload Exception : ", e);
                }
                break;

            case 1:
                uploadStoredLogs();
                break;
        }
    }

    /**
     * 获取App版本方法
     */
    private String getAppVersionName() {
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If versionName is null, the cache stays empty and buildValues writes the text null
            // after the dash.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            RobotLog.logExceptionWithMessage("RobotHandler", "getAppVersionName : ", e);
        }
        return appVersion;
    }

    /**
     * Synchronized so that concurrent first calls create only one thread and one handler; the
     * context passed on later calls is ignored.
     */
    public static synchronized LogUploadHandler getInstance(Context context) {
        if (instance == null) {
            try {
                HandlerThread uploadThread = new HandlerThread(LogUploadHandler.class.getName());
                uploadThread.start();
                instance = new LogUploadHandler(uploadThread.getLooper(), context);
            } catch (Exception e) {
                RobotLog.logExceptionWithMessage("RobotHandler", "getInstance Exception ", e);
            }
        }
        return instance;
    }

    /**
     * Called from UploadCallback on OkHttp's callback thread, not the handler thread; a provider
     * exception is only logged, so that report is not stored.
     */
    final void insertValues(Uri uri, ContentValues values) {
        if (context == null) {
            return;
        }
        RobotLog.info("RobotHandler", "insert values : " + values);
        try {
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            RobotLog.info("RobotHandler", "insert Exception : " + e);
        }
    }

    public void uploadMessage(long unUsedStartTime, long startTime, long normalStartTime, long partStartTime, long successTime, String connectWifiInfo, String agoConnectWifiInfo) {
        RobotLog.info("RobotHandler", "uploadMessage : " + unUsedStartTime + ", " + startTime + ", " + normalStartTime + ", " + partStartTime + ", " + successTime);
        // Elapsed seconds between the consecutive timestamps that were set; the remaining parts stay 0
        int partA = 0;
        int partB = 0;
        int partC = 0;
        int partD = 0;
        // A timestamp of 0 counts as unset, and the last stage that is set runs until successTime.
        // For example unUsed 0, start 1500, normal 4000, part 0 and success 10000 give partA
        // ceil(1.5)=2, partB ceil(2.5)=3, partC 6 and partD 0.
        if (startTime > 0) {
            partA = (int) Math.ceil((float) (startTime - unUsedStartTime) / 1000);
            if (normalStartTime > 0) {
                partB = (int) Math.ceil((float) (normalStartTime - startTime) / 1000);
                if (partStartTime > 0) {
                    partC = (int) Math.ceil((float) (partStartTime - normalStartTime) / 1000);
                    partD = (int) Math.ceil((float) (successTime - partStartTime) / 1000);
                } else {
                    partC = (int) Math.ceil((float) (successTime - normalStartTime) / 1000);
                }
            } else {
                partB = (int) Math.ceil((float) (successTime - startTime) / 1000);
            }
        } else {
            partA = (int) Math.ceil((float) (successTime - unUsedStartTime) / 1000);
        }

        StringBuilder builder = new StringBuilder();
        // %03d pads to three digits, so the four fields keep a fixed width only for values from 0
        // to 999; larger values make a field longer. With the example above the prefix is
        // 002003006000.
        builder.append(String.format("%03d", partA));
        builder.append(String.format("%03d", partB));
        builder.append(String.format("%03d", partC));
        builder.append(String.format("%03d", partD));
        builder.append(";connWifi->" + connectWifiInfo + ";reConnWifi->" + agoConnectWifiInfo);

        // The upload is built and queued on the handler thread, not on the caller's thread.
        Message message = obtainMessage(0, builder.toString());
        sendMessage(message);
    }

    private void uploadLogs(List<ContentValues> values) {
        if (values == null || values.size() == 0) {
            return;
        }

        // Stored reports are sent with isLocal true, so success deletes the row and failure leaves
        // it in place. Because enqueue returns at once, the one-second sleep only spaces out the
        // starts of the requests. An interrupt skips the rest of that sleep, but any other
        // exception from upload ends the loop through uploadStoredLogs' catch.
        for (ContentValues value : values) {
            try {
                upload(value, true);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                RobotLog.logExceptionWithMessage("RobotHandler", "uploadLocalLog :", e);
            }
        }
    }

    /**
     * Returns null for a null or empty cursor. The column names must match the table created in
     * RobotDatabaseHelper. The rows are copied out so the cursor can be closed before the uploads
     * finish.
     */
    private List<ContentValues> getValuesList(Cursor cursor) {
        RobotLog.info("RobotHandler", "getValuesList");
        List<ContentValues> LocalValues = null;
        if (cursor != null && cursor.getCount() > 0) {
            LocalValues = new ArrayList<>();
            if (!cursor.moveToFirst()) {
                return LocalValues;
            }
            do {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String mfrsId = cursor.getString(cursor.getColumnIndex("mfrs_id"));
                String devsn = cursor.getString(cursor.getColumnIndex("devsn"));
                String timesec = cursor.getString(cursor.getColumnIndex("timesec"));
                String errstr = cursor.getString(cursor.getColumnIndex("errstr"));
                String appVersion = cursor.getString(cursor.getColumnIndex("app_version"));
                String sysVersion = cursor.getString(cursor.getColumnIndex("sys_version"));
                String model = cursor.getString(cursor.getColumnIndex("model"));
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("mfrs_id", mfrsId);
                values.put("devsn", devsn);
                values.put("timesec", timesec);
                values.put("errstr", errstr);
                values.put("app_version", appVersion);
                values.put("sys_version", sysVersion);
                values.put("model", model);
                LocalValues.add(values);
            } while (cursor.moveToNext());
        }

        return LocalValues;
    }

    /**
     * A new client is built on every call. The request is only queued here; its outcome reaches
     * UploadCallback on an OkHttp thread.
     */
    private void upload(ContentValues values, boolean isLocal) {
        RobotLog.info("RobotHandler", "upload -> values : " + values);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // 20 second timeouts for the upload client
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("uid", values.getAsString("uid"));
        formBuilder.add("mfrs_id", values.getAsString("mfrs_id"));
        formBuilder.add("devsn", values.getAsString("devsn"));
        formBuilder.add("timesec", values.getAsString("timesec"));
        formBuilder.add("errstr", values.getAsString("errstr"));
        formBuilder.add("app_version", values.getAsString("app_version"));
        formBuilder.add("sys_version", values.getAsString("sys_version"));
        formBuilder.add("model", values.getAsString("model"));
        FormBody body = formBuilder.build();
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(ServerConfig.logReportUrl);
        reqBuilder.post(body);
        Request request = reqBuilder.build();
        httpClient.newCall(request).enqueue(new UploadCallback(this, values, isLocal));
    }

    private ContentValues buildValues(String connInfo) {
        ContentValues values = new ContentValues();
        values.put("uid", RuntimeState.userId);
        values.put("mfrs_id", ServerConfig.productId);
        values.put("devsn", RuntimeState.deviceSn);
        // Stored in whole seconds, and deleteValues deletes by this value. Two reports made in the
        // same second therefore share a key, and one successful resend removes both rows.
        values.put("timesec", System.currentTimeMillis() / 1000);
        values.put("errstr", connInfo);
        values.put("app_version", context.getString(R.string.app_name) + "-" + getAppVersionName());
        values.put("sys_version", android.os.Build.VERSION.RELEASE);
        values.put("model", Build.MODEL);
        return values;
    }

    /**
     * Deletes every row whose timesec equals the uploaded report's value.
     */
    void deleteValues(Uri uri, ContentValues values) {
        if (context == null) {
            return;
        }
        RobotLog.info("RobotHandler", "deleteValues values : " + values);
        try {
            String selection = "timesec" + "=?";
            context.getContentResolver().delete(uri, selection, new String[]{values.getAsString("timesec")});
        } catch (Exception e) {
            RobotLog.info("RobotHandler", "deleteValues Exception : " + e);
        }
    }
}
