/*
 * Stand-in for the plate/VIN camera SDK's VIN camera: there is no camera here, so it closes with
 * no result. A VIN result carries the extras "vin_result" and "pic_path".
 */
package com.kernal.smartvision.ocr;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
