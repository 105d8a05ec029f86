/*
 * Reads a whole HTTP response body into a string, logs it, and then parses it with the Gson
 * adapter for the target type.
 */
package com.telmemex.corvette.app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import com.telmemex.corvette.app.util.Logger;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T fromResponseBody(ResponseBody responseBody) throws IOException {
        // The body is closed however this ends, a failed read included.
        try {
            String json = readToString(responseBody.charStream());

            // readToString ends every line with \r\n, so any non-empty body ends with it and all
            // line breaks are stripped, joining the lines. For example, {"a":1} plus a newline is
            // read as {"a":1}\r\n and parsed from {"a":1}. An empty body stays an empty string.
            if (json.endsWith("\r\n")) {
                json = json.replace("\r\n", "");
            }

            Logger.print(json);

            JsonReader jsonReader = gson.newJsonReader(new StringReader(json));
            return adapter.read(jsonReader);
        } finally {
            responseBody.close();
        }
    }

    /**
     * readLine treats \n, \r and \r\n alike, so every line ending becomes \r\n here. The reader is
     * closed once the end is reached.
     */
    public String readToString(Reader reader) throws IOException {
        BufferedReader r = new BufferedReader(reader);
        StringBuilder total = new StringBuilder();

        for (String line; (line = r.readLine()) != null; ) {
            total.append(line)
                    .append("\r\n");
        }

        r.close();
        return total.toString();
    }


}
