/*
 * Hides the soft keyboard for whichever view of the activity currently has focus.
 */
package com.telmemex.corvette.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the call is skipped and
        // nothing happens.
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
        }
    }
}
