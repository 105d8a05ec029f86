/*
 * Blank means null or only whitespace after trim; isNotBlank returns exactly the opposite of
 * isBlank.
 */
package com.telmemex.corvette.app.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().equals("");
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().equals("");
    }
}
