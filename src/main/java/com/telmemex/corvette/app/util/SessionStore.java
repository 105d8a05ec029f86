/*
 * Persists the current server address and an operate code as strings through PrefsHelper; both
 * getters return an empty string when nothing has been stored.
 */
package com.telmemex.corvette.app.util;

public class SessionStore {

    public static void setCurrentUrl(String currentUrl) {
        PrefsHelper.putString("current_url", currentUrl);
    }

    public static String getCurrentUrl() {
        return PrefsHelper.getString("current_url", "");
    }

    public static void setOperateCode(String operateCode) {
        PrefsHelper.putString("operate_code", operateCode);
    }

    public static String getOperateCode() {
        return PrefsHelper.getString("operate_code", "");
    }

}
