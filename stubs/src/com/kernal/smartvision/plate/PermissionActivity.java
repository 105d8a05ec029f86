/*
 * Stand-in for the plate/VIN camera SDK: asks for the missing permissions, then opens the camera
 * of the given mode ("plate" or "vin") and hands its result back to the caller.
 */
package com.kernal.smartvision.plate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kernal.smartvision.ocr.CameraActivity;

/**
 * Asks for the listed permissions; if any is still denied it finishes without a result; otherwise
 * it opens the plate camera for mode "plate" or the VIN camera for any other mode, and passes that
 * camera's result code and data back.
 */
public class PermissionActivity extends Activity {

    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String mode, String[] permissions) {
        activity.startActivityForResult(new Intent(activity, PermissionActivity.class)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_PERMISSIONS, permissions), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (new CheckPermission(this).permissionSet(permissions)) {
            finish();
        } else if ("plate".equals(getIntent().getStringExtra(EXTRA_MODE))) {
            startActivityForResult(new Intent(this, MemoryCameraActivity.class).putExtra("camera", true), 1);
        } else {
            startActivityForResult(new Intent(this, CameraActivity.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
