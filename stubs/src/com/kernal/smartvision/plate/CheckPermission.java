/*
 * Stand-in for the plate/VIN camera SDK: tells whether any permission is still missing.
 */
package com.kernal.smartvision.plate;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {

    private final Activity activity;

    public CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
