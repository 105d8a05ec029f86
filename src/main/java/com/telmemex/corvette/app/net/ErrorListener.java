/*
 * Callbacks for server-reported result codes and for thrown stream errors.
 */
package com.telmemex.corvette.app.net;

public interface ErrorListener {
    void onBusinessError(String code, String message);

    void onException(Throwable throwable);
}
