/*
 * Stand-in for the hot-patch SDK (not served by any registry reachable here, and it needs its
 * patch server). Loads no patch; it hands on to the real Application that a nested class of the
 * subclass names with @SophixEntry: creates it, attaches it to this base context and calls its
 * onCreate.
 */
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry != null) {
                try {
                    realApplication = (Application) entry.value().getDeclaredConstructor().newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(realApplication, getBaseContext());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot start " + entry.value(), e);
                }
                realApplication.onCreate();
            }
        }
    }
}
