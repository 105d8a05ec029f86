/*
 * Checks the app's own GsonConverterFactory from this package in both directions. Request bodies
 * get a ttid field added to the serialized object, and response bodies have their line breaks
 * removed before they become BaseResponse objects.
 */
package com.telmemex.corvette.app.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telmemex.corvette.app.bean.base.BaseResponse;
import com.telmemex.corvette.app.bean.request.OperationRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

@RunWith(RobolectricTestRunner.class)
public class GsonConvertersTest {

    private final GsonConverterFactory factory = GsonConverterFactory.create();

    @Test
    @SuppressWarnings("unchecked")
    public void requestsCarryTheClientVersionAsTtid() throws Exception {
        OperationRecord record = new OperationRecord();
        record.operationCode = "123456";
        // The Retrofit argument is null, so building these converters must not depend on it.
        Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>)
                factory.requestBodyConverter(OperationRecord.class, new Annotation[0], new Annotation[0], null);
        Buffer sent = new Buffer();
        // Writing the body into an okio Buffer recovers the exact bytes that would be sent.
        converter.convert(record).writeTo(sent);
        JsonObject json = JsonParser.parseString(sent.readUtf8()).getAsJsonObject();
        // Channel from the manifest's ALIYUN_MAN_CHANNEL, then the versionCode.
        assertEquals("android_corvette_1", json.get("ttid").getAsString());
        assertEquals("123456", json.get("operationCode").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineBreaksAreRemovedFromResponses() throws Exception {
        Converter<ResponseBody, BaseResponse<String>> converter = (Converter<ResponseBody, BaseResponse<String>>)
                factory.responseBodyConverter(
                        com.google.gson.reflect.TypeToken.getParameterized(BaseResponse.class, String.class).getType(),
                        new Annotation[0], null);
        // Line breaks appear both between fields and inside the errDesc string; both kinds go, so
        // the two lines join with nothing between them, and errDesc fills the errorDesc field.
        BaseResponse<String> response = converter.convert(ResponseBody.create(MediaType.parse("application/json"),
                "{\"resultCode\":\"0\",\r\n\"errDesc\":\"第一行\n第二行\",\"result\":\"ok\"}\n"));
        assertEquals("0", response.resultCode);
        assertEquals("第一行第二行", response.errorDesc);
        assertEquals("ok", response.result);
    }
}
