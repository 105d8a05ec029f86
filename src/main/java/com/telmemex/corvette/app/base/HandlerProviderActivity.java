/*
 * Owns a Handler on the main looper and passes each message it receives to onHandleMessage, which
 * subclasses override. onDestroy removes every pending callback and message, so none is handled
 * after the activity is destroyed.
 */
package com.telmemex.corvette.app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

/**
 * use Message in main thread
 */
public class HandlerProviderActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onHandleMessage(msg);
        }
    };

    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token matches and removes all callbacks and messages.
        handler.removeCallbacksAndMessages(null);
    }

}
