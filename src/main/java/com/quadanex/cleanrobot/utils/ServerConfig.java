/*
 * Holds app-wide settings as public static fields that other code reads directly: server hosts,
 * product and protocol identifiers, a retry count, a debug switch, a device name prefix, and
 * endpoint URLs for log reports, OTA and upgrade checks. Only serverHosts is final, so every other
 * value here can be reassigned at run time.
 */
package com.quadanex.cleanrobot.utils;

/**
 * @Description: 服务器配置类
 */
public class ServerConfig {

    public static final String[] serverHosts = {"fas.partner.vendor.example", "fas.cloud.example", "eu.fas.cloud.example", "us.fas.cloud.example", "au.fas.cloud.example", "172.18.39.238",};

    public static String defaultValue = "";

    public static String productId = "1001";

    public static int retryCount = 4;

    public static boolean debugEnabled = true;

    /**
     * 协议版本4.0
     */
    public static String protocolVersion = "4.0";

    /**
     * wifi前缀
     */
    public static String devicePrefix = "JX37-";

    public static String logReportUrl = "https://log.cloud.example:4401/logreport/applog";
    public static String otaUrl = "http://ota.cloud.example:5000/device_update?";
    public static String deviceType = "sweeper";
    public static String deviceModel = "CRL20S";
    public static String platform = "android";
    public static String marketUrl = "https://app.vendor.example/market/c3dlZXBlciZjb20uaXJvYm90aXguaGFpZXIyMDBT";
    public static String upgradeUrl = "https://ota.vendor.example:8001/service-publish/open/upgrade/try_upgrade";

}
