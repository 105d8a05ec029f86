/*
 * Sophix wrapper application that prepares hot patching before the real application starts. In
 * attachBaseContext it installs MultiDex, then configures SophixManager with the app version, the
 * credential metadata, a debug flag, full logging and a load-status callback, and finally calls
 * initialize. The nested stub's SophixEntry annotation names CorvetteApp as the real application.
 * CorvetteApp.onCreate later calls queryAndLoadNewPatch on the same manager, and Android runs
 * attachBaseContext before any onCreate, so initialization comes first.
 */
package com.telmemex.corvette.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.telmemex.corvette.app.util.Logger;

public class CorvetteSophixApplication  extends SophixApplication {
    /**
     * 当前类标签
     */
    private static final String TAG = CorvetteSophixApplication.class.getSimpleName();

    /**
     * 阿里云应用ID
     */
    private String appId = "YOUR_APP_ID";
    /**
     * 阿里云应用密钥
     */
    private String appSecret = "YOUR_APP_SECRET";
    /**
     * 阿里云应用ID - 备份应用
     */
    private String altAppId = "YOUR_ALT_APP_ID";
    /**
     * 阿里云应用密钥 - 备份应用
     */
    private String altAppSecret = "YOUR_ALT_APP_SECRET";
    /**
     * RSA密钥内容
     */
    private String rsaSecret = "YOUR_RSA_SECRET";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 配置MultiDex
        MultiDex.install(this);
        // 初始化阿里云热更新功能
        initSophix();
    }

    /**
     * 初始化阿里云热更新功能
     */
    private void initSophix() {
        // 当前APP版本号
        String appVersion = "0.0.0";
        // If the package lookup throws, appVersion keeps its "0.0.0" default and that value is
        // still handed to setAppVersion.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            // ignore
        }
        Logger.info(TAG, "appVersion" + appVersion);
        // Every builder call must come before initialize(). The debug flag is true only when the
        // FLAG_DEBUGGABLE bit is set in the application flags, so a release build, where the
        // masked value is 0, gets debug disabled.
        SophixManager.getInstance().setContext(this)
                // 设置appVersion
                .setAppVersion(appVersion)
                // 设置AppSecret
                .setSecretMetaData(appId, appSecret, rsaSecret)
                // 仅可调试的包开启debug, 正式包校验补丁签名
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                // 开启完整日志
                .setEnableFullLog()
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    // The callback logs every status code, but only codes 1 and 12 get a further
                    // message; any other code produces just this line.
                    Logger.debug(TAG, String.format("Sophix补丁Code: %s", "" + code));

                    // 1: 补丁加载成功; 12: 补丁已预加载, 需重启生效
                    if (code == 1) {
                        Logger.debug(TAG, "Sophix补丁加载成功!");
                    } else if (code == 12) {
                        // This message goes through android.util.Log directly rather than through
                        // Logger.
                        Log.i(TAG, "Sophix补丁预加载成功,请重启App使补丁生效");
                    }
                })
                .initialize();
    }

    @Keep
    @SophixEntry(CorvetteApp.class) // 这里的CorvetteApp要和自定义的Application类名一致
    static class RealApplicationStub {
    }

}
