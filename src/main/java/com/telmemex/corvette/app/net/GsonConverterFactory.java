package com.telmemex.corvette.app.net;

import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

/**
 * Produces this package's converters, which log every body and set ttId on outgoing TrackedBase
 * beans.
 */
public class GsonConverterFactory extends retrofit2.Converter.Factory {

    /**
     * Uses a Gson with default settings.
     */
    public static GsonConverterFactory create() {
        return create(new com.google.gson.Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(com.google.gson.Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final com.google.gson.Gson gson;

    private GsonConverterFactory(com.google.gson.Gson gson) {
        // A null Gson fails here at construction rather than on the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public retrofit2.Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The annotations are ignored; the adapter depends only on the declared type, such as
        // BaseResponse<VehicleSummary> for queryVehicle.
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public retrofit2.Converter<?, RequestBody> requestBodyConverter(Type type,
                                                            Annotation[] parameterAnnotations,
                                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
