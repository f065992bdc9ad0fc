/*
 * Handles the result of one OkHttp log upload by updating local storage through its
 * LogUploadHandler. A fresh report (isLocal false) is stored when the request fails or gets any
 * code other than 200. A stored report (isLocal true) is deleted only on a 200 and otherwise stays
 * for the next retry.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentValues;

import com.mivevo.log.RobotLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadCallback implements Callback {
    final LogUploadHandler handler;
    final ContentValues values;
    final boolean isLocal;

    UploadCallback(LogUploadHandler handler, ContentValues values, boolean isLocal) {
        this.handler = handler;
        this.values = values;
        this.isLocal = isLocal;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        RobotLog.info("RobotHandler", "onFailure -> values : " + values + "\n IOException : " + e);
        if (!isLocal) {
            handler.insertValues(LogUploadHandler.LOG_URI, values);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int resultCode = response.code();
        // string() reads and closes the response body, so the body cannot be read again after this
        // log line.
        RobotLog.info("RobotHandler", "onResponse -> code : " + resultCode + ", " + response.body().string() + ", values : " + values);
        if (resultCode != 200) {
            if (!isLocal) {
                handler.insertValues(LogUploadHandler.LOG_URI, values);
            }
        } else {
            if (isLocal) {
                handler.deleteValues(LogUploadHandler.LOG_URI, values);
            }
        }
    }
}
