/*
 * Request body carrying the vehicle id, operation code, car unique number, plate image URL and
 * seat number, plus the inherited "ttid".
 */
package com.telmemex.corvette.app.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.TrackedBase;

public class FullOperationRecord extends TrackedBase {
    @Expose
    @SerializedName("vehicleId")
    public long vehicleId;
    @Expose
    @SerializedName("operationCode")
    public String operationCode;
    @Expose
    @SerializedName("carUniqueNo")
    public String carUniqueNo;
    @Expose
    @SerializedName("carPlateImgUrl")
    public String carPlateImgUrl;
    @Expose
    @SerializedName("seatNo")
    public int seatNo;
}
