/*
 * Carries one reply to a command: its cmdId, an integer result, an error string and a Gson
 * JsonObject holding any extra data. All of these are set and read without checks.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.JsonObject;

public class Response {

    private int cmdId;
    private int result;
    private String errstr;
    private JsonObject info;

    public int getCmdId() {
        return cmdId;
    }

    public String getErrstr() {
        return errstr;
    }

    public JsonObject getInfo() {
        return info;
    }

    public int getResult() {
        return result;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setErrstr(String errstr) {
        this.errstr = errstr;
    }

    public void setInfo(JsonObject info) {
        this.info = info;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * info prints via JsonObject.toString, which renders its JSON text; a null info prints as
     * null.
     */
    @Override
    public String toString() {
        return "Response{" +
                "cmdId=" + cmdId +
                ", result=" + result +
                ", errstr='" + errstr + '\'' +
                ", info=" + info +
                '}';
    }
}
