/*
 * Generic response envelope: a string result code, an error description, and a typed result
 * payload that Gson fills according to T.
 */
package com.telmemex.corvette.app.bean.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    @Expose
    @SerializedName("resultCode")
    public String resultCode;
    @Expose
    @SerializedName("errDesc")
    public String errorDesc;
    /**
     * Gson can only fill T with the right type when it is given a fully parameterized type. With a
     * raw type it is decoded as generic JSON structures.
     */
    @Expose
    @SerializedName("result")
    public T result;
}
