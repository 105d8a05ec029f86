/*
 * Request body pairing a vehicle id with an operation code, plus the inherited "ttid".
 */
package com.telmemex.corvette.app.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.TrackedBase;

public class VehicleOperation extends TrackedBase {
    @Expose
    @SerializedName("vehicleId")
    public long vehicleId;
    @Expose
    @SerializedName("operationCode")
    public String operationCode;
}
