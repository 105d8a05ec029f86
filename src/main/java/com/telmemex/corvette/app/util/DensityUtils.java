/*
 * Converts dp to whole pixels by rounding; for example, 3 dp at density 1.5 becomes 5.
 */
package com.telmemex.corvette.app.util;

import com.telmemex.corvette.app.CorvetteApp;

public class DensityUtils {

    /**
     * 获取指定 dp 转换成 px
     */
    public static int dpToPx(float dp) {
        return (int) (dp * CorvetteApp.getInstance().getResources().getDisplayMetrics().density + 0.5);
    }
}
