package com.quadanex.cleanrobot.stubs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Wi-Fi networks around the phone (the home router, a robot's access point) and
 * for the phone joining one: Robolectric's WifiManager keeps scan results, saved networks and the
 * connection but joins nothing, so this shadow of it (registered in robolectric.properties) joins
 * a network in range when the app enables it, as a phone does. The networks in range are the
 * phone's scan results; their passwords are kept here (null for an open access point).
 */
@Implements(WifiManager.class)
public class StubWifi extends ShadowWifiManager {

    static final Map<String, String> passwords = new HashMap<>();

    /** Before each test (StubReset): no network in range. */
    static synchronized void reset() {
        passwords.clear();
    }

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    private static List<ScanResult> scanResults() {
        List<ScanResult> results = wifi().getScanResults();
        return results != null ? new ArrayList<>(results) : new ArrayList<>();
    }

    /** A network comes in range: a router with its password, or an open access point (null). */
    public static synchronized void add(String ssid, String password) {
        passwords.put(ssid, password);
        List<ScanResult> results = scanResults();
        results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:" + (10 + passwords.size()),
                password == null ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        shadowOf(wifi()).setScanResults(results);
    }

    /** A network goes out of range; the phone is left without Wi-Fi if it was on it. */
    static synchronized void remove(String ssid) {
        passwords.remove(ssid);
        List<ScanResult> results = scanResults();
        results.removeIf(result -> result.SSID.equals(ssid));
        shadowOf(wifi()).setScanResults(results);
        if (ssid.equals(phoneSsid())) {
            connect(null, -1);
        }
    }

    /** The phone joins a network in range, as its user does in the system's Wi-Fi settings. */
    public static synchronized void join(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = passwords.get(ssid) == null ? null : "\"" + passwords.get(ssid) + "\"";
        connect(ssid, wifi().addNetwork(config));
    }

    /** The network the phone is on, or null. */
    static synchronized String phoneSsid() {
        String ssid = wifi().getConnectionInfo().getSSID().replace("\"", "");
        return passwords.containsKey(ssid) ? ssid : null;
    }

    /** Whether a device joining the network with this password (empty for an open one) gets on it. */
    static synchronized boolean accepts(String ssid, String password) {
        return passwords.containsKey(ssid) && Objects.toString(passwords.get(ssid), "").equals(password);
    }

    private static void connect(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadowInfo = Shadow.extract(info);
        shadowInfo.setSSID(ssid != null ? ssid : WifiManager.UNKNOWN_SSID);
        shadowInfo.setNetworkId(networkId);
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo.DetailedState state = ssid != null ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, ssid != null));
    }

    /** With attemptConnect, the phone joins the network if it is in range. */
    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        if (attemptConnect && config != null) {
            String ssid = config.SSID.replace("\"", "");
            synchronized (StubWifi.class) {
                if (passwords.containsKey(ssid)) {
                    connect(ssid, netId);
                }
            }
        }
        return enabled;
    }
}
