package com.quadanex.cleanrobot.stubs;

import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.quadanex.cleanrobot.stubs.ShadowNativeCaller.answer;

/**
 * Stand-in for the cloud server behind the native library: accounts with their passwords and
 * sessions, the verification codes it mails (logged, and kept in the outbox), and the robots bound
 * to each account. Every answer is worked out from the request and this state. Tests set the state
 * with addAccount / addRobot and read codes with lastCode; it starts empty in each test.
 */
public class StubCloud {

    // result codes the screens know
    static final int WRONG_PASSWORD = 10002;
    static final int WRONG_OLD_PASSWORD = 10003;
    static final int ACCOUNT_EXISTS = 10004;
    static final int SESSION_EXPIRED = 10006;
    static final int NO_ACCOUNT = 10008;
    static final int PASSWORD_LOCKED = 10010;
    static final int WRONG_CODE = 10011;
    static final int NO_CODE = 10012;
    static final int CODE_TOO_SOON = 10017;
    static final int BAD_PARAMETER = 13002;

    static final int MAX_WRONG_PASSWORDS = 5;
    static final long CODE_INTERVAL_MS = 60_000;
    static final long CODE_LIFETIME_MS = 10 * 60_000;

    public static class Account {
        public final String name;
        public final int uid;
        public String password;
        public String session;
        public int defaultDevice;
        public final List<StubRobot> robots = new ArrayList<>();
        /** The avatar's URL on the image host (StubHttpServer), or null. */
        public String avatarUrl;
        int wrongPasswords;

        Account(String name, int uid, String password) {
            this.name = name;
            this.uid = uid;
            this.password = password;
        }

        /** Binds the robot to the account (once); the account's first robot becomes its default. */
        void bind(StubRobot robot) {
            if (!robots.contains(robot)) {
                robots.add(robot);
            }
            if (defaultDevice == 0) {
                defaultDevice = robot.id;
            }
        }
    }

    static class Code {
        final String value;
        final long sentAt;

        Code(String value, long sentAt) {
            this.value = value;
            this.sentAt = sentAt;
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<Integer, StubRobot> robots = new HashMap<>();
    /** Issued codes by purpose and account ("login:a@b.c"). */
    static final Map<String, Code> codes = new HashMap<>();
    /** The last code mailed to each account, as the user would read it. */
    static final Map<String, String> outbox = new HashMap<>();
    static final Random random = new Random();
    static int nextUid;
    static int nextDeviceId;

    static synchronized void reset() {
        accounts.clear();
        robots.clear();
        codes.clear();
        outbox.clear();
        nextUid = 10001;
        nextDeviceId = 501;
    }

    static {
        reset();
    }

    // ------------ state for tests ------------

    public static synchronized Account addAccount(String name, String password) {
        Account account = new Account(name, nextUid++, password);
        accounts.put(name, account);
        return account;
    }

    /** A robot known to the cloud, bound to the owner's account unless owner is null. */
    public static synchronized StubRobot addRobot(String owner, String sn, String alias) {
        StubRobot robot = new StubRobot(nextDeviceId++, sn, alias);
        robots.put(robot.id, robot);
        if (owner != null) {
            accounts.get(owner).bind(robot);
        }
        return robot;
    }

    public static synchronized Account account(String name) {
        return accounts.get(name);
    }

    public static synchronized String lastCode(String account) {
        return outbox.get(account);
    }

    // ------------ requests ------------

    /** 2001: by password, or by a login code when byPassword is false. */
    static synchronized void login(String name, String secret, boolean byPassword) {
        Account account = accounts.get(name);
        if (account == null) {
            answer(2001, NO_ACCOUNT, null);
            return;
        }
        if (byPassword) {
            if (account.wrongPasswords >= MAX_WRONG_PASSWORDS) {
                answer(2001, PASSWORD_LOCKED, null);
                return;
            }
            if (account.password == null || !account.password.equals(secret)) {
                account.wrongPasswords++;
                answer(2001, WRONG_PASSWORD, null);
                return;
            }
        } else {
            int result = useCode("login", name, secret);
            if (result != 0) {
                answer(2001, result, null);
                return;
            }
        }
        account.wrongPasswords = 0;
        account.session = Long.toHexString(random.nextLong());
        JsonObject info = new JsonObject();
        info.addProperty("uid", account.uid);
        info.addProperty("nickname", account.name);
        info.addProperty("sessionid", account.session);
        info.addProperty("dftDev", account.defaultDevice);
        info.addProperty("isPwd", account.password != null ? 1 : 0);
        answer(2001, 0, info);
    }

    /**
     * 2003, 2007, 2010 (all answered as 2003): type 1/2 register, 3/4 login, 5/6 password reset,
     * phone/email.
     */
    static synchronized void sendCode(String name, int type) {
        String purpose = type <= 2 ? "register" : type <= 4 ? "login" : "reset";
        if (name == null || name.isEmpty() || type < 1 || type > 6) {
            answer(2003, BAD_PARAMETER, null);
            return;
        }
        boolean exists = accounts.containsKey(name);
        if (purpose.equals("register") == exists) {
            answer(2003, exists ? ACCOUNT_EXISTS : NO_ACCOUNT, null);
            return;
        }
        long now = SystemClock.uptimeMillis();
        Code old = codes.get(purpose + ":" + name);
        if (old != null && now - old.sentAt < CODE_INTERVAL_MS) {
            answer(2003, CODE_TOO_SOON, null);
            return;
        }
        String value = String.valueOf(100000 + random.nextInt(900000));
        codes.put(purpose + ":" + name, new Code(value, now));
        outbox.put(name, value);
        System.out.println("StubCloud: " + purpose + " code for " + name + ": " + value);
        answer(2003, 0, null);
    }

    /** 0 when the code matches the one issued for this purpose (it is then used up). */
    static int useCode(String purpose, String name, String value) {
        Code code = codes.get(purpose + ":" + name);
        if (code == null || SystemClock.uptimeMillis() - code.sentAt > CODE_LIFETIME_MS) {
            return NO_CODE;
        }
        if (!code.value.equals(value)) {
            return WRONG_CODE;
        }
        codes.remove(purpose + ":" + name);
        return 0;
    }

    /** 2011: an empty code registers without one (the servers that hide the code row). */
    static synchronized void register(String name, String code, String password) {
        if (name == null || name.isEmpty() || password == null || password.length() < 6) {
            answer(2011, BAD_PARAMETER, null);
            return;
        }
        if (accounts.containsKey(name)) {
            answer(2011, ACCOUNT_EXISTS, null);
            return;
        }
        int result = code == null || code.isEmpty() ? 0 : useCode("register", name, code);
        if (result == 0) {
            addAccount(name, password);
        }
        answer(2011, result, null);
    }

    /** 2006 */
    static synchronized void resetPassword(String name, String newPassword, String code) {
        Account account = accounts.get(name);
        if (account == null) {
            answer(2006, NO_ACCOUNT, null);
            return;
        }
        int result = useCode("reset", name, code);
        if (result == 0) {
            account.password = newPassword;
            account.wrongPasswords = 0;
            account.session = null;
        }
        answer(2006, result, null);
    }

    /** The signed-in account for the session the library holds, or null. */
    static Account user(int uid, String session) {
        for (Account account : accounts.values()) {
            if (account.uid == uid && account.session != null && account.session.equals(session)) {
                return account;
            }
        }
        return null;
    }

    /** 2005 */
    static synchronized void changePassword(int uid, String session, String newPwd, String oldPwd) {
        Account account = user(uid, session);
        if (account == null) {
            answer(2005, SESSION_EXPIRED, null);
        } else if (account.password == null || !account.password.equals(oldPwd)) {
            answer(2005, WRONG_OLD_PASSWORD, null);
        } else {
            account.password = newPwd;
            answer(2005, 0, null);
        }
    }

    /** 2004 */
    static synchronized void logout(int uid, String session) {
        Account account = user(uid, session);
        if (account != null) {
            account.session = null;
        }
        answer(2004, account != null ? 0 : SESSION_EXPIRED, null);
    }

    /** 2012: info.devlist, one entry per bound robot; the default one has defaultID 1. */
    static synchronized void deviceList(int uid, String session) {
        Account account = user(uid, session);
        if (account == null) {
            answer(2012, SESSION_EXPIRED, null);
            return;
        }
        JsonArray list = new JsonArray();
        for (StubRobot robot : account.robots) {
            JsonObject device = new JsonObject();
            device.addProperty("devid", robot.id);
            device.addProperty("alias", robot.alias);
            device.addProperty("version", robot.version);
            device.addProperty("devsn", robot.sn);
            device.addProperty("devicetype", robot.type);
            device.addProperty("ctrlversion", robot.ctrlVersion);
            device.addProperty("defaultID", robot.id == account.defaultDevice ? 1 : 0);
            list.add(device);
        }
        JsonObject info = new JsonObject();
        info.add("devlist", list);
        answer(2012, 0, info);
    }

    /** 2014 */
    static synchronized void deleteDevice(int uid, String session, int deviceId) {
        Account account = user(uid, session);
        if (account == null) {
            answer(2014, SESSION_EXPIRED, null);
            return;
        }
        StubRobot robot = robots.get(deviceId);
        if (robot == null || !account.robots.remove(robot)) {
            answer(2014, BAD_PARAMETER, null);
            return;
        }
        if (account.defaultDevice == deviceId) {
            account.defaultDevice = account.robots.isEmpty() ? 0 : account.robots.get(0).id;
        }
        answer(2014, 0, null);
    }

    /** 3015: takes control of a robot the cloud knows and reaches; true when taken. */
    static synchronized boolean selectDevice(int uid, String session, int deviceId) {
        if (user(uid, session) == null) {
            answer(3015, SESSION_EXPIRED, null);
            return false;
        }
        StubRobot robot = robots.get(deviceId);
        boolean taken = robot != null && robot.online;
        answer(3015, taken ? 0 : BAD_PARAMETER, null);
        return taken;
    }

    /** The robot with this serial number that is on the cloud, or null. */
    static StubRobot onlineRobot(String sn) {
        for (StubRobot robot : robots.values()) {
            if (robot.sn.equals(sn) && robot.online) {
                return robot;
            }
        }
        return null;
    }

    /** 3007: info.deviceID of a robot on the cloud, by its serial number. */
    static synchronized void deviceIdBySn(int uid, String session, String sn) {
        Account account = user(uid, session);
        StubRobot robot = onlineRobot(sn);
        if (account == null || robot == null) {
            answer(3007, account == null ? SESSION_EXPIRED : BAD_PARAMETER, null);
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("deviceID", robot.id);
        answer(3007, 0, info);
    }

    /** 2013: binds a robot on the cloud to the account; the account's first robot becomes its default. */
    static synchronized void addDevice(int uid, String session, String sn) {
        Account account = user(uid, session);
        StubRobot robot = onlineRobot(sn);
        if (account == null || robot == null) {
            answer(2013, account == null ? SESSION_EXPIRED : BAD_PARAMETER, null);
            return;
        }
        account.bind(robot);
        JsonObject info = new JsonObject();
        info.addProperty("deviceID", robot.id);
        info.addProperty("alias", robot.alias);
        info.addProperty("version", robot.version);
        info.addProperty("ctrlversion", robot.ctrlVersion);
        answer(2013, 0, info);
    }

    /** 2024: the account's default robot. */
    static synchronized void setDefaultDevice(int uid, String session, int deviceId) {
        Account account = user(uid, session);
        if (account == null || !account.robots.contains(robots.get(deviceId))) {
            answer(2024, account == null ? SESSION_EXPIRED : BAD_PARAMETER, null);
            return;
        }
        account.defaultDevice = deviceId;
        answer(2024, 0, null);
    }

    /** 2023: a new name for one of the account's robots; a blank name is refused. */
    static synchronized void rename(int uid, String session, int deviceId, String name) {
        Account account = user(uid, session);
        StubRobot robot = robots.get(deviceId);
        boolean ok = account != null && account.robots.contains(robot) && name != null && !name.trim().isEmpty();
        if (ok) {
            robot.alias = name;
        }
        answer(2023, ok ? 0 : BAD_PARAMETER, null);
    }

    // ------------ jobs 9-14, 16 (menu, user, language, help, session events, network, logs) ------------

    /** 2038: info.avatar_url, empty when the user has none. */
    static synchronized void avatar(int uid, String session) {
        Account account = user(uid, session);
        if (account == null) {
            answer(2038, SESSION_EXPIRED, null);
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("avatar_url", account.avatarUrl != null ? account.avatarUrl : "");
        answer(2038, 0, info);
    }

    /** 2037: stores the image on the image host under a new name; info.avatar_url is its URL. */
    static synchronized void uploadAvatar(int uid, String session, byte[] image) {
        Account account = user(uid, session);
        if (account == null) {
            answer(2037, SESSION_EXPIRED, null);
            return;
        }
        if (image == null || image.length == 0) {
            answer(2037, BAD_PARAMETER, null);
            return;
        }
        account.avatarUrl = StubHttpServer.putImage("avatar_" + uid + "_" + Long.toHexString(random.nextLong()) + ".jpg", image);
        JsonObject info = new JsonObject();
        info.addProperty("avatar_url", account.avatarUrl);
        answer(2037, 0, info);
    }
}
