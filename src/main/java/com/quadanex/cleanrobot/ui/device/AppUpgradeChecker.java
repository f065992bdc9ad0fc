/*
 * Asks an upgrade server whether a newer app build exists and hands the first offered package to
 * the device list screen. run builds a request from the installed version code, the platform and
 * package name, a fixed robot type and, when one is stored, the saved mobile number. It posts this
 * with a traceId header and reads the reply in the same call. Because execute blocks until the
 * server answers, run has to be handed to a background thread, not the UI thread. A usable reply
 * becomes a message with what 0 and the package as obj on deviceList.handler.
 */
package com.quadanex.cleanrobot.ui.device;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quadanex.cleanrobot.bean.UpgradeInfoReq;
import com.quadanex.cleanrobot.bean.UpgradeInfoRsp;
import com.quadanex.cleanrobot.utils.ServerConfig;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;
import com.quadanex.cleanrobot.utils.VersionUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class AppUpgradeChecker implements Runnable {
    final ActivityDeviceList deviceList;

    AppUpgradeChecker(ActivityDeviceList activityDeviceList) {
        this.deviceList = activityDeviceList;
    }

    public void run() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The traceId is the send time in milliseconds as decimal text, so two checks started in
        // the same millisecond carry the same id.
        String traceId = "" + System.currentTimeMillis();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        int versionCode = VersionUtils.getVersionCode(this.deviceList);
        UpgradeInfoReq upgradeInfoReq = new UpgradeInfoReq();
        // projectType joins platform and package name with a hyphen, for example platform
        // "android" and package "a.b" give "android-a.b".
        upgradeInfoReq.setProjectType(ServerConfig.platform + "-" + this.deviceList.getPackageName());
        upgradeInfoReq.setRobotType("sweeper");
        upgradeInfoReq.setPackageType(ServerConfig.platform);
        upgradeInfoReq.setVersion(versionCode);
        String mobile = SharedPreferencesUtils.getString(this.deviceList.context, "appConfigue", "mobile");
        // When no mobile number is stored, whether null or empty, the username field is left
        // unset.
        if (!TextUtils.isEmpty(mobile)) {
            upgradeInfoReq.setUsername(mobile);
        }
        // The body sent is exactly the text toString returns, and that same text is logged first.
        String reqJson = upgradeInfoReq.toString();
        Log.i("ActivityDeviceList", "getAppUpgradeInfo: reqJson  --> " + reqJson);
        RequestBody body = RequestBody.create(mediaType, reqJson);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ServerConfig.upgradeUrl);
        requestBuilder.addHeader("traceId", traceId);
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        try {
            // execute blocks this thread until the reply arrives; only IOException and
            // JsonParseException are caught, so other exceptions leave run.
            String responseJson = okHttpClient.newCall(request).execute().body().string();
            UpgradeInfoRsp upgradeInfoRsp = new Gson().fromJson(responseJson, UpgradeInfoRsp.class);
            Log.d("ActivityDeviceList", "okHttp" + responseJson);
            // An empty reply, a missing result or any non-zero code ends the check without a
            // message, so no dialog appears.
            if (upgradeInfoRsp == null || upgradeInfoRsp.getCode() != 0 || upgradeInfoRsp.getResult() == null) {
                return;
            }
            ArrayList<UpgradeInfoRsp.Package> packageList = upgradeInfoRsp.getResult().getPackageList();
            // A null or empty package list sends nothing, and only the first package is passed on
            // even if several come back.
            if (packageList != null && packageList.size() > 0) {
                // obtainMessage(0, pkg) fills what with 0 and obj with the package; the handler
                // then runs it on its own looper thread.
                this.deviceList.handler.sendMessage(this.deviceList.handler.obtainMessage(0, packageList.get(0)));
            }
        } catch (IOException | JsonParseException e) {
            // An IO or parse failure is only printed; the UI gets no message.
            e.printStackTrace();
        }
    }
}
