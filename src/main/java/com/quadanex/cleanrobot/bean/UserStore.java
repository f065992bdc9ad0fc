/*
 * Keeps the logged-in user: a lazily created singleton copies the user's id and session into the
 * shared static RuntimeState and can persist the user to preferences. changeUser updates only the
 * in-memory state and saveUser only the stored copy, so a caller that needs both must call each.
 * The nested User class holds the account fields passed between them.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;
import android.util.Log;

import com.quadanex.cleanrobot.utils.RuntimeState;
import com.quadanex.cleanrobot.utils.SharedPreferencesUtils;

import java.util.Observable;

public class UserStore extends Observable {

    private static final String TAG = "UserStore";
    private static UserStore instance;

    /**
     * Checks instance once without the lock and again inside it, so only the first callers pay for
     * synchronization and at most one UserStore is created under the lock.
     */
    public static UserStore getInstance() {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) {
                    instance = new UserStore();
                }
            }
        }
        return instance;
    }
    
    /**
     * A null user leaves RuntimeState unchanged and only logs.
     */
    public void changeUser(User user) {
        if (user != null) {
            RuntimeState.userId= user.getUid();
            RuntimeState.sessionId=user.getSessionid();
        } else {
            Log.e(TAG, "user is null");
        }
    }

    /**
     * user must not be null, because the first field read throws NullPointerException. Writes uid,
     * nickname, sessionid and dftDev under the user_info name; isPwd is not stored.
     */
    public void saveUser(Context context, User user) {
        SharedPreferencesUtils.putInt(context, "user_info", "uid", user.uid);
        SharedPreferencesUtils.putString(context, "user_info", "nickname", user.nickname);
        SharedPreferencesUtils.putString(context, "user_info", "sessionid", user.sessionid);
        SharedPreferencesUtils.putLong(context, "user_info", "dftDev", user.dftDev);
     }

    public static class User {

        private long dftDev;
        private int uid;
        private String nickname;
        private String sessionid;
        private int isPwd;

        /**
         * dftDev arrives as an int and widens to the long field; isPwd stays 0 until setIsPwd is
         * called.
         */
        public User(int dftDev, String nickname, String sessionid, int uid) {
            this.dftDev = dftDev;
            this.nickname = nickname;
            this.sessionid = sessionid;
            this.uid = uid;
        }

        public long getDftDev() {
            return dftDev;
        }

        public int getIsPwd() {
            return isPwd;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSessionid() {
            return sessionid;
        }

        public int getUid() {
            return uid;
        }

        public void setDftDev(long dftDev) {
            this.dftDev = dftDev;
        }

        public void setIsPwd(int isPwd) {
            this.isPwd = isPwd;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "User{" +
                    "dftDev=" + dftDev +
                    ", uid=" + uid +
                    ", nickname='" + nickname + '\'' +
                    ", sessionid='" + sessionid + '\'' +
                    ", isPwd=" + isPwd +
                    '}';
        }
    }
}
