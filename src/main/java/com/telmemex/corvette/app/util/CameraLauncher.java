/*
 * Starts one of two recognition camera screens for a result: the plate camera with request code
 * 291 or the VIN camera with 292. On API 23 and above, it first passes the permission list to
 * CheckPermission. When permissionSet returns true, it goes through PermissionActivity with the
 * same request code and a type string instead of opening the camera. The caller must handle these
 * request codes in its result callback.
 */
package com.telmemex.corvette.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.kernal.plateid.RecogService;
import com.kernal.smartvision.ocr.CameraActivity;
import com.kernal.smartvision.plate.CheckPermission;
import com.kernal.smartvision.plate.MemoryCameraActivity;
import com.kernal.smartvision.plate.PermissionActivity;

/**
 * CameraLauncher
 */

public class CameraLauncher {

    /**
     * The same array goes both to the permission check and to PermissionActivity, so any change
     * here affects both camera paths.
     */
    private static final String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET,
    };

    /**
     * 打开车牌拍摄相机
     * requestCode = 291
     */
    public static void openPlateCamera(Activity activity) {
        Intent intent = new Intent();
        // This is set before any branch, so it holds whether or not the permission screen is
        // shown.
        RecogService.recogModel = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new CheckPermission(activity).permissionSet(requiredPermissions)) {
                PermissionActivity.startActivityForResult(activity, 291, "plate", requiredPermissions);
            } else {
                intent.setClass(activity, MemoryCameraActivity.class);
                // The plate camera gets a camera extra of true; the VIN path sends no extras.
                intent.putExtra("camera", true);
                activity.startActivityForResult(intent, 291);
            }
        } else {
            // Below API 23, the camera opens directly with no permission check.
            intent.setClass(activity, MemoryCameraActivity.class);
            intent.putExtra("camera", true);
            activity.startActivityForResult(intent, 291);
        }
    }

    /**
     * 打开车架号拍摄相机
     * requestCode = 292
     */
    public static void openVinCamera(Activity activity) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (new CheckPermission(activity).permissionSet(requiredPermissions)) {
                PermissionActivity.startActivityForResult(activity, 292, "vin", requiredPermissions);
            } else {
                intent.setClass(activity, CameraActivity.class);
                activity.startActivityForResult(intent, 292);
            }
        } else {
            intent.setClass(activity, CameraActivity.class);
            activity.startActivityForResult(intent, 292);
        }
    }

}
