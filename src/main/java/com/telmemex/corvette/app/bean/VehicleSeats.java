/*
 * Gson-mapped seat layout of a vehicle: the plate, the total and used seat counts, a flag for
 * whether the current order is fully loaded, and one VehicleDetail per seat.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleSeats implements Serializable {
    @Expose
    @SerializedName("vehiclePlateNumber")
    public String vehiclePlateNumber;

    @Expose
    @SerializedName("seatTotalCount")
    public int seatTotalCount;

    @Expose
    @SerializedName("seatConsumeCount")
    public int seatConsumeCount;

    @Expose
    @SerializedName("allLoadedWithCurrentOrder")
    public boolean allLoadedWithCurrentOrder;

    @Expose
    @SerializedName("seats")
    public List<VehicleDetail> seats;
}
