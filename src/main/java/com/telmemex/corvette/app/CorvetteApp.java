/*
 * Keeps the running Application in a static field so other code can reach it, after first asking
 * the Sophix patch manager to query and load any new patch; setup then receives that same instance
 * and currently does nothing.
 */
package com.telmemex.corvette.app;

import android.app.Application;

import com.taobao.sophix.SophixManager;

public class CorvetteApp extends Application {
    private static CorvetteApp instance;
    /**
     * 当前类标签
     */
    private static final String TAG = CorvetteApp.class.getSimpleName();


    /**
     * 获取上下文
     */
    public static CorvetteApp getInstance() {
        // Returns null until onCreate has run, since that is the only place the field is assigned.
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // 查询并加载新补丁
        SophixManager.getInstance().queryAndLoadNewPatch();
        // 初始化全局上下文
        instance = this;
        // 应用初始化配置
        setup(instance);
    }


    /**
     * 初始化配置
     */
    private void setup(final CorvetteApp appInstance) {

    }

}
