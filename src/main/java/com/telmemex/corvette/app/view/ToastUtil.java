/*
 * Shows short toasts through the application instance, so callers need no Context; the resource
 * overload resolves its string first.
 */
package com.telmemex.corvette.app.view;

import android.widget.Toast;

import com.telmemex.corvette.app.CorvetteApp;

public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(CorvetteApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(CorvetteApp.getInstance().getString(resId));
    }
}
