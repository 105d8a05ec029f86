package com.telmemex.corvette.app.util;

/**
 * A non-blank address saved through SessionStore.setCurrentUrl replaces the production one.
 */
public class ServerConfig {

    /**
     * 返回当前环境地址
     */
    public static String getBaseUrl() {
        // 读取存储的路由地址
        String currentUrl = SessionStore.getCurrentUrl();
        if (StringUtils.isNotBlank(currentUrl)) {
            return currentUrl;
        }

        //正式环境地址
        return "https://tms.backend.example/";
    }

    /**
     * 图片上传服务器地址
     */
    public static String getUploadUrl() {
        return PrefsHelper.getString("upload_url", "https://upload.qiniup.com/");
    }
}
