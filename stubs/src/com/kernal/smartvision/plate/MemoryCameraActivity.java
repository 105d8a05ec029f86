/*
 * Stand-in for the plate/VIN camera SDK's plate camera: there is no camera here, so it closes
 * with no result. A plate result carries the extras "number" and "path".
 */
package com.kernal.smartvision.plate;

import android.app.Activity;
import android.os.Bundle;

public class MemoryCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
