/*
 * Reads a text file from the app's assets and returns its whole content as one string.
 */
package com.telmemex.corvette.app.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * AssetUtils
 */
public class AssetUtils {

    private static Gson gson = new Gson();

    /**
     * 读取Asset目录下的文件，返回 String
     *
     * @param fileName 文件路径
     * @return String
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            // The reader has no charset argument, so it decodes with the platform default charset.
            bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line terminators, so a file with the lines a and b yields ab.
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an I/O error, the text read so far is returned, which may be empty.
        return stringBuilder.toString();
    }
}
