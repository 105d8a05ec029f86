/*
 * Forwards each OkHttp logging line to Logger.debug under the "http" tag.
 */
package com.telmemex.corvette.app.net;

import com.telmemex.corvette.app.util.Logger;

public abstract class HttpLogger {
    static void log(String msg) {
        Logger.debug("http", msg);
    }
}
