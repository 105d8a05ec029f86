/*
 * Stand-in for the hot-patch SDK: receives the patch status.
 */
package com.taobao.sophix;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
