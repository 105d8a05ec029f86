/*
 * Supplies RxJava pieces that move network Observables onto the IO scheduler, deliver results on
 * the Android main thread and turn failures into listener callbacks. The two error-handling
 * transformers convert an upstream error into a substitute response. They then pass every item
 * through resultFilter, so subscribers receive only successful responses and never see an upstream
 * error.
 */
package com.telmemex.corvette.app.net;

import android.content.Context;
import android.util.Log;

import com.telmemex.corvette.app.constant.ResultCode;
import com.telmemex.corvette.app.bean.UploadTokenResult;
import com.telmemex.corvette.app.bean.base.BaseResponse;
import com.telmemex.corvette.app.util.Logger;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class RxTransformers {

    public static <T> ObservableTransformer<T, T> applyIoSchedulers() {
        // serialize() delivers upstream emissions from several threads downstream one at a time.
        // subscribeOn moves the subscription, and so the network call, onto the IO pool.
        return upstream -> upstream
                .serialize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Predicate<T> resultFilter(final ErrorListener listener) {

        return t -> {
            // Items that are not a BaseResponse keep false and are dropped without any callback.
            boolean result = false;

            if (t instanceof BaseResponse) {
                BaseResponse bean = (BaseResponse) t;

                // The code is concatenated into a string first, so a null code becomes the text
                // "null" before the lookup.
                result = ResultCode.fromCode("" + bean.resultCode) == ResultCode.RESULT_SUC;

                // With a null listener, failures are still filtered out, but silently and without
                // the log line.
                if (!result && listener != null) {

                    Logger.print("返回错误码：" + bean.resultCode
                            + "\t\t\t错误信息：" + bean.errorDesc);


                    listener.onBusinessError(bean.resultCode + "", bean.errorDesc);
                }

            }

            return result;
        };
    }

    public static <T> Predicate<T> nonNullFilter() {
        return t -> t != null;
    }

    public static <T> ObservableTransformer<BaseResponse<T>, BaseResponse<T>> applyErrorHandling(final Context context, final ErrorListener listener) {
        return upstream -> upstream
                .compose(RxTransformers.applyIoSchedulers())
                .onErrorReturn(throwable -> {
                    Logger.print(Log.getStackTraceString(throwable));

                    throwable.printStackTrace();

                    if (listener != null) {
                        listener.onException(throwable);
                    }

                    BaseResponse<T> bean = new BaseResponse<>();
                    bean.resultCode = "3";
                    bean.errorDesc = "服务器开小差，请稍后重试";
                    return bean;
                })
                .filter(RxTransformers.nonNullFilter())
                .filter(RxTransformers.resultFilter(listener));

    }

    /**
     * Same chain as applyErrorHandling, but for UploadTokenResult streams, whose substitute on
     * error is an UploadTokenResult.
     */
    public static ObservableTransformer<UploadTokenResult, UploadTokenResult> applyGenericErrorHandling(final Context context, final ErrorListener listener) {
        return upstream -> upstream
                .compose(RxTransformers.applyIoSchedulers())
                .onErrorReturn(throwable -> {
                    Logger.print(Log.getStackTraceString(throwable));

                    throwable.printStackTrace();
                    if (listener != null) {
                        listener.onException(throwable);
                    }
                    UploadTokenResult bean = new UploadTokenResult();
                    bean.resultCode = "3";
                    bean.errorDesc = "服务器开小差，请稍后重试";
                    return bean;
                })
                .filter(RxTransformers.nonNullFilter())
                .filter(RxTransformers.resultFilter(listener));

    }


}
