/*
 * Static logging entry points that take a tag and message, or plain text; each method body is
 * empty, so every call returns without writing anything.
 */
package com.telmemex.corvette.app.util;

public class Logger {
    private static String tag = "corvette";

    private static final String lineSeparator = System.getProperty("line.separator");

    public static void debug(String tag, String msg) {}

    public static void warn(String tag, String msg) {}

    public static void info(String tag, String msg) {}

    public static void error(String tag, String msg) {}

    public static void print(String text) {}
}
