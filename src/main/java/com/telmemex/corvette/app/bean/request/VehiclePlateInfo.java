/*
 * Request body with an operation code, a plate number, a plate image URL and a total seat count.
 * plateImageUrl is sent under the JSON key "plateImgUrl".
 */
package com.telmemex.corvette.app.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telmemex.corvette.app.bean.base.TrackedBase;

public class VehiclePlateInfo extends TrackedBase {
    @Expose
    @SerializedName("operationCode")
    public String operationCode;

    @Expose
    @SerializedName("plateNumber")
    public String plateNumber;

    @Expose
    @SerializedName("plateImgUrl")
    public String plateImageUrl;

    @Expose
    @SerializedName("seatTotalCount")
    public int seatTotalCount;
}
