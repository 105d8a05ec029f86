/*
 * Stand-in for the hot-patch SDK (not served by any registry reachable here, and it needs its
 * patch server): keeps the settings and reports to the listener that there is no patch.
 */
package com.taobao.sophix;

import android.app.Application;

public class SophixManager {

    /**
     * Status code of this stand-in: no patch to load.
     */
    public static final int CODE_NO_PATCH = 0;

    private static final SophixManager INSTANCE = new SophixManager();

    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
    }

    public void queryAndLoadNewPatch() {
        if (listener != null) {
            listener.onLoad(0, CODE_NO_PATCH, "no patch", 0);
        }
    }
}
