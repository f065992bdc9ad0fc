/*
 * Wraps ConnectivityManager and WifiManager to report connection type, the current SSID and IP,
 * and to scan, add and enable Wi-Fi networks. The cached WifiInfo is refreshed only by getWifiSsid
 * and getCurrentNetworkId, so getIpAddress reads whatever one of those last fetched. Joining an
 * open network takes createWifiConfiguration, then addNetwork, which saves and enables it.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mivevo.log.RobotLog;

import java.util.List;

public class NetworkHelper {

  private static final String TAG = "n";
  private ConnectivityManager connectivityManager;
  private WifiManager wifiManager;
  /**
   * Null until getWifiSsid or getCurrentNetworkId has run.
   */
  private WifiInfo wifiInfo;

  public NetworkHelper(Context context) {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }

  public static String intToIpAddress(final int ipAddress) {
    return (ipAddress & 0xFF)  + "." +
           (0xFF & ipAddress >> 8) + "." +
           (0xFF & ipAddress >> 16) + "." +
           (ipAddress >> 24 & 0xFF);
  }

  public int getIpAddress() {
    if (wifiInfo == null)
      return 0;
    else {
      return wifiInfo.getIpAddress();
    }
  }

  public int getNetworkType() {
    NetworkInfo networkInfo = null;
    // On API 23 and later the active Network is queried directly, falling back to
    // getActiveNetworkInfo when there is none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Network network = connectivityManager.getActiveNetwork();
      if (network != null) {
        RobotLog.info(TAG, "network : " + network.toString());
        networkInfo = connectivityManager.getNetworkInfo(network);
      } else {
        RobotLog.info(TAG, "network is null ! getActiveNetworkInfo");
        networkInfo = connectivityManager.getActiveNetworkInfo();
      }
    } else {
      networkInfo = connectivityManager.getActiveNetworkInfo();
    }
    if (networkInfo == null) {
      RobotLog.info(TAG, "networkInfo is null !");
      return 0;
    } else {
      RobotLog.info(TAG, "networkInfo : " + networkInfo.toString());
      NetworkInfo.State state = networkInfo.getState();
      // A known but not connected network still counts as none.
      if (!networkInfo.isConnected()) {
        RobotLog.info(TAG, "Network state = " + state);
        return 0;
      } else {
        RobotLog.info(TAG, "networkInfo.getType() : " + networkInfo.getType());
        return mapNetworkType(networkInfo.getType());
      }
    }
  }

  public void setWifiEnabled(boolean paramBoolean) {
    if ((paramBoolean) && (!this.wifiManager.isWifiEnabled())) {
      RobotLog.info(TAG, "setWifiEnabled true");
      this.wifiManager.setWifiEnabled(true);
    } else if ((!paramBoolean) && (this.wifiManager.isWifiEnabled())) {
      RobotLog.info(TAG, "setWifiEnabled false");
      this.wifiManager.setWifiEnabled(false);
    }
  }

  public String getWifiSsid() {
    String result = "";
    // Also refreshes the cached wifiInfo used by getIpAddress.
    wifiInfo = wifiManager.getConnectionInfo();
    // 获取到的ssid为unknown ssid时返回空字符串
    int wifiState = wifiManager.getWifiState();
    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
      String ssid;
      if (wifiInfo == null)
        ssid = "NULL";
      else
        ssid = wifiInfo.getSSID();
      // Assumes the quotes wrap the whole name: "\"Home\"" becomes "Home".
      if (ssid.contains("\"")) {
        ssid = ssid.substring(1, ssid.length() - 1).trim();
      }
      // The system reports "<unknown ssid>" when the name is hidden, so that case gives an empty
      // result like a disabled radio.
      if (!TextUtils.equals(ssid, "<unknown ssid>")) {
        result = ssid;
      }
    }
    return result;
  }

  public List<ScanResult> getScanResults() {
    List<ScanResult> scanResults = wifiManager.getScanResults();
    RobotLog.info(TAG, "getScanResult : " + scanResults);

    return scanResults;
  }

  public void startScan() {
    RobotLog.info(TAG, "startScan");
    wifiManager.startScan();
  }

  public boolean addNetwork(WifiConfiguration paramWifiConfiguration) {
    boolean result = false;
    try {
      int id = wifiManager.addNetwork(paramWifiConfiguration);
      RobotLog.info(TAG, "addNetwork Id : " + id);
      // -1 means the add was refused, usually because the SSID is already configured, so the
      // existing id is looked up; both use the quoted SSID form.
      if (id == -1) {
        id = getNetworkIdBySsid(paramWifiConfiguration.SSID);
        RobotLog.info(TAG, "getAddedNetWorkId Id : " + id);
      }
      boolean saved = wifiManager.saveConfiguration();
      RobotLog.info(TAG, "saveConfiguration save : " + saved);
      // True disables the other saved networks so this one is chosen; a failed lookup leaves -1
      // here and the enable fails.
      result = wifiManager.enableNetwork(id, true);
      RobotLog.info(TAG, "enableNetwork enable : " + result);
    } catch (Exception e) {
      RobotLog.logExceptionWithMessage(TAG, "addNetwork Exception : ", e);
    }
    return result;
  }

  public int getCurrentNetworkId() {
    int netWordId = -1;
    wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo == null) {
      return netWordId;
    } else {
      netWordId = wifiInfo.getNetworkId();
      return netWordId;
    }
  }

  private int getNetworkIdBySsid(String ssid) {
    int netWordId = -1;
    List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
    if (wifiConfigurations == null || wifiConfigurations.isEmpty()) {
      return netWordId;
    }
    for (WifiConfiguration config : wifiConfigurations) {
      // Compares the raw configured SSID, quotes included, so the argument must already be quoted.
      if (TextUtils.equals(config.SSID, ssid)) {
        netWordId = config.networkId;
        break;
      }
    }
    return netWordId;
  }

  public void enableNetwork(int id) {
    try {
      boolean result = wifiManager.enableNetwork(id, true);
      RobotLog.info(TAG, "enableNetwork enable : " + result);
    } catch (Exception e) {
      RobotLog.logExceptionWithMessage(TAG, "enableNetworkId Exception:", e);
    }
  }

  /**
   * Builds an open network with no key management. ssid must be passed without quotes.
   */
  public WifiConfiguration createWifiConfiguration(String ssid) {
    WifiConfiguration cfg = new WifiConfiguration();

    cfg.allowedAuthAlgorithms.clear();
    cfg.allowedGroupCiphers.clear();
    cfg.allowedKeyManagement.clear();
    cfg.allowedPairwiseCiphers.clear();
    cfg.allowedProtocols.clear();

    // The framework expects a quoted SSID for plain-text names.
    cfg.SSID = "\"" + ssid + "\"";

    cfg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    // Older releases get an empty WEP key in slot 0 for open networks.
    if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
      cfg.wepKeys[0] = "\"\"";
      cfg.wepTxKeyIndex = 0;
    }
    return cfg;
  }

  // 0: no network, 1: mobile or other, 2: wifi (or VPN while a wifi ssid is present)
  private int mapNetworkType(int type) {
    // Starts at 1, so unlisted types count as mobile or other.
    int i = 1;
    switch (type) {
      case -1:
        i = 0;
        break;
      case ConnectivityManager.TYPE_VPN:
        // VPN falls through to the Wi-Fi case when an SSID is present and otherwise keeps 1;
        // getWifiSsid also refreshes wifiInfo.
        if (TextUtils.isEmpty(getWifiSsid()))
          break;
      case ConnectivityManager.TYPE_WIFI:
        i = 2;
        break;
      case ConnectivityManager.TYPE_MOBILE:
        i = 1;
        break;
    }
    return i;
  }
}
