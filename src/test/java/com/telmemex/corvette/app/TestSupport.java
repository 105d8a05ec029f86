package com.telmemex.corvette.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.PrefsHelper;
import com.telmemex.corvette.app.util.ServerConfig;
import com.telmemex.corvette.app.util.SessionStore;
import com.telmemex.corvette.stub.StubServer;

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
}
