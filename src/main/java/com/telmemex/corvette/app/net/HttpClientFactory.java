/*
 * Builds one shared OkHttp client on the first call and returns that same instance afterwards. The
 * client logs full request and response bodies through HttpLogger and applies 20-second connect,
 * read and write timeouts.
 */
package com.telmemex.corvette.app.net;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
    public static final String TAG = HttpClientFactory.class.getSimpleName();
    private static OkHttpClient client = null;

    private HttpClientFactory() {
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            // Level BODY logs headers and bodies of every call, so each request's JSON appears
            // here as well as in the converters' own Logger output.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(HttpLogger::log);
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            client = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .certificatePinner(createConnectionSpec())
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();

        }

        return client;
    }

    public static CertificatePinner createConnectionSpec() {
        return new CertificatePinner.Builder()
                .build();

    }
}
