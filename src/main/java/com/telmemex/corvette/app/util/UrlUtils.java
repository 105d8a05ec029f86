package com.telmemex.corvette.app.util;

public class UrlUtils {

    /**
     * 判断一个字符串是否为 http(s) url
     */
    public static boolean isHttpUrl(String url) {
        return (StringUtils.isNotBlank(url) && (url.startsWith("http://") || url.startsWith("https://")));
    }

}
