/*
 * Request body carrying a plate number, plus the inherited "ttid".
 */
package com.telmemex.corvette.app.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.TrackedBase;

public class PlateRecord extends TrackedBase {
    @Expose
    @SerializedName("plateNumber")
    public String plateNumber;
}
