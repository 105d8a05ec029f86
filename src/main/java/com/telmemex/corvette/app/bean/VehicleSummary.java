/*
 * Gson-mapped vehicle listing entry with its id, plate number and total seat count.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleSummary implements Serializable {
    @Expose
    @SerializedName("vehicleId")
    public long vehicleId;
    @Expose
    @SerializedName("plateNumber")
    public String plateNumber;
    @Expose
    @SerializedName("seatTotalCount")
    public int seatTotalCount;
}
