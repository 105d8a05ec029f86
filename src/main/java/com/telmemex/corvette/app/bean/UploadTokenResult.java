/*
 * Response holding an upload token in the top-level "uptoken" key, next to the resultCode and
 * errDesc fields of BaseResponse.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.BaseResponse;

/**
 * Extends the raw BaseResponse type, so its inherited result field is typed as Object.
 */
public class UploadTokenResult extends BaseResponse {
    @Expose
    @SerializedName("uptoken")
    public String uploadToken;
}
