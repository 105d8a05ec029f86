/*
 * Request body pairing an operation code with a car unique number, plus the inherited "ttid".
 */
package com.telmemex.corvette.app.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.TrackedBase;

public class UniqueNoRecord extends TrackedBase {
    @Expose
    @SerializedName("operationCode")
    public String operationCode;
    @Expose
    @SerializedName("carUniqueNo")
    public String carUniqueNo;
}
