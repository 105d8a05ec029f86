package com.telmemex.corvette.app.util;

/**
 * The returned address is fixed, so nothing saved through SessionStore.setCurrentUrl changes it.
 */
public class ServerConfig {

    /**
     * 返回正式环境地址
     */
    public static String getBaseUrl() {
        // 读取存储的路由地址，但不使用
        SessionStore.getCurrentUrl();

        //正式环境地址
        return "https://tms.backend.example/";
    }
}
