package com.telmemex.corvette.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kernal.smartvision.plate.PermissionActivity;

import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.PrefsHelper;
import com.telmemex.corvette.app.util.ServerConfig;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.stub.StubServer;

import org.junit.Assert;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the replacement server through its own stored settings, and waits for
 * results that Rx posts to the main looper.
 */
public final class TestSupport {

    private static StubServer server;

    /**
     * Starts the server once per run and loads its data anew.
     */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(Paths.get("stubs/data.json"));
        }
        server.reset();
        SessionStore.setCurrentUrl(server.baseUrl());
        PrefsHelper.putString("upload_url", server.uploadUrl());
        // The service is cached across tests: rebuild it on the stored address, as the app does
        // when the address changes.
        ServiceProvider.createService(ServerConfig.getBaseUrl());
        return server;
    }

    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Delivers the camera's result, as the host does, to the camera that the screen opened
     * through the camera SDK's permission screen.
     */
    public static void cameraResult(Activity activity, int requestCode, Intent data) {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Assert.assertEquals(requestCode, camera.requestCode);
        Assert.assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, data);
    }

    /**
     * Waits until the screen starts its next activity, and returns that intent.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
