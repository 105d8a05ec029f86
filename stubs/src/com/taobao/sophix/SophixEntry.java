/*
 * Stand-in for the hot-patch SDK (not served by any registry reachable here, and it needs its
 * patch server): names the real Application that SophixApplication hands on to.
 */
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
