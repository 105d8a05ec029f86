package com.telmemex.corvette.app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs requests and responses through HttpLogger at the chosen level.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(HttpLogger::log);

    public void setLevel(Level level) {
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
