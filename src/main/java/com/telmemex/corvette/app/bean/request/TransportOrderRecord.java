/*
 * Request body carrying a transport order id, plus the inherited "ttid" field.
 */
package com.telmemex.corvette.app.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.TrackedBase;

public class TransportOrderRecord extends TrackedBase {
    @Expose
    @SerializedName("transportOrderId")
    public long transportOrderId;
}
