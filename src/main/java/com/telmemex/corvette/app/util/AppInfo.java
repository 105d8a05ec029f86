/*
 * Builds a client version string from the channel name and the package versionCode, and keeps the
 * first successful result in a static field. getChannel reads the channel from the application
 * meta-data and falls back to a fixed default when the lookup fails or the entry is empty.
 */
package com.telmemex.corvette.app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telmemex.corvette.app.CorvetteApp;

public class AppInfo {

    private static String cachedVersion;

    /**
     * 获取app客户端版本 安卓: android_渠道名_版本号
     */
    public static String getClientVersion() {
        // An empty cache triggers a lookup; if the lookup throws, the cache stays empty, so null
        // can be returned and the next call tries again.
        if (TextUtils.isEmpty(cachedVersion)) {
            try {
                Integer versionCode = CorvetteApp.getInstance().getPackageManager()
                        .getPackageInfo(CorvetteApp.getInstance().getPackageName(), 0).versionCode;
                // For channel X and versionCode 12, the result is android_X_12.
                cachedVersion = String.format("android_%s_%s", getChannel(), versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersion;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannel() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = CorvetteApp.getInstance().getPackageManager().
                    getApplicationInfo(CorvetteApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String channel;
        // A failed lookup leaves appInfo null, which selects the default channel.
        if (appInfo == null) {
            channel = "MHCD";
        } else {
            channel = appInfo.metaData.getString("ALIYUN_MAN_CHANNEL");
            if (TextUtils.isEmpty(channel)) {
                channel = "MHCD";
            }
        }
        return channel;
    }
}
