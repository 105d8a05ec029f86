/*
 * Asks the backend for an upload token, then posts the file as a multipart form to the upload
 * server, reporting through UploadCallback. Failures of the token request go through the shared
 * error transformer, whose business-error branch calls onFailure. The blocking post runs on an io
 * thread. Any exception it throws, such as a non-2xx reply or a body without "key", ends in
 * onFailure. Success is delivered on the main thread, and the returned Disposable lets the caller
 * cancel the chain.
 */
package com.telmemex.corvette.app.image;

import android.content.Context;

import com.telmemex.corvette.app.bean.base.TrackedBase;
import com.telmemex.corvette.app.net.ErrorListener;
import com.telmemex.corvette.app.net.HttpClientFactory;
import com.telmemex.corvette.app.net.RxTransformers;
import com.telmemex.corvette.app.net.ServiceProvider;
import com.telmemex.corvette.app.util.ServerConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local picture to the upload server with a token from the backend, and hands back the
 * picture's URL: the upload server's address plus the key it answered.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure();
    }

    public static Disposable upload(Context context, String localPath, UploadCallback callback) {
        return ServiceProvider.getService()
                .getQiniuAuthInfo(new TrackedBase())
                // A failed request also reaches onBusinessError, with code "3".
                .compose(RxTransformers.applyGenericErrorHandling(context, new ErrorListener() {
                    @Override
                    public void onBusinessError(String code, String message) {
                        callback.onFailure();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                }))
                .observeOn(Schedulers.io())
                .map(token -> post(token.uploadToken, new File(localPath)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(key -> callback.onSuccess(ServerConfig.getUploadUrl() + key),
                        throwable -> callback.onFailure());
    }

    /**
     * Each upload gets a new random prefix on its key, so the same file uploaded twice lands under
     * two keys. The file part is always declared image/jpeg. The key that goes into the URL is the
     * one the server answers in its JSON body.
     */
    private static String post(String token, File file) throws Exception {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", UUID.randomUUID() + "_" + file.getName())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url(ServerConfig.getUploadUrl()).post(body).build();
        // try-with-resources closes the response even when the status check or the JSON parsing
        // throws.
        try (Response response = HttpClientFactory.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("upload failed: " + response.code());
            }
            return new JSONObject(response.body().string()).getString("key");
        }
    }
}
