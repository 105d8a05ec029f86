/*
 * Holds one Retrofit instance and its ApiService in static fields. Both are built lazily on the
 * ServerConfig base URL with the shared OkHttp client, the RxJava 2 call adapter and the local
 * Gson converter.
 */
package com.telmemex.corvette.app.net;

import com.telmemex.corvette.app.util.ServerConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceProvider {

    private static Retrofit retrofit = null;
    private static ApiService service = null;

    public static ApiService getService() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerConfig.getBaseUrl())
                    .client(HttpClientFactory.getClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }


        if (service == null) {
            service = retrofit.create(ApiService.class);
        }
        return service;
    }

    public static ApiService createService(String baseUrl) {
        // Overwrites both static fields, so later getService calls also return the service bound
        // to this base URL rather than ServerConfig's.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.getClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
        return service;
    }
}
