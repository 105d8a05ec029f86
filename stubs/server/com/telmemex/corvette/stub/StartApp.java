/*
 * The README's start command: runs the app in Robolectric (its host) as Android would start it,
 * against the replacement server, prints the launcher screen's visible texts and writes a picture
 * of it to target/launcher.png. Run with: mvn test -Dtest=StartApp
 */
package com.telmemex.corvette.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmemex.corvette.app.activity.VerifyCodeActivity;
import com.telmemex.corvette.app.util.PrefsHelper;
import com.telmemex.corvette.app.util.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the replacement server, stores its base and upload addresses, runs the verify-code screen
 * through its lifecycle, prints each visible text (or its hint) depth-first, draws the window to a
 * PNG and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Paths.get("stubs/data.json"));
        SessionStore.setCurrentUrl(server.baseUrl());
        PrefsHelper.putString("upload_url", server.uploadUrl());
        System.out.println("Replacement server at " + server.baseUrl());

        VerifyCodeActivity activity = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/launcher.png");
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
