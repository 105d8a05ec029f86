/*
 * Serializes a Retrofit request bean into a UTF-8 JSON body, stamping tracked beans with the
 * client version first and logging the JSON before it is sent.
 */
package com.telmemex.corvette.app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

import com.telmemex.corvette.app.bean.base.TrackedBase;
import com.telmemex.corvette.app.util.AppInfo;
import com.telmemex.corvette.app.util.Logger;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * This mutates the caller's bean: a TrackedBase passed in keeps the new ttId value after the
     * call returns.
     */
    public RequestBody toRequestBody(T value) throws IOException {
        //给请求附上一个tt_id
        if (value instanceof TrackedBase) {
            ((TrackedBase) value).ttId = AppInfo.getClientVersion();
        }

        // The JSON is written into an in-memory okio Buffer through a UTF-8 writer, matching the
        // charset declared in MEDIA_TYPE.
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);

        // Flushed first, so that the buffer holds the JSON to log.
        jsonWriter.flush();
        Logger.print(buffer.snapshot().utf8());

        // Closing flushes any remaining output. The snapshot above left the buffer unread, so
        // readByteString below still drains the whole JSON into the body.
        jsonWriter.close();

        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
