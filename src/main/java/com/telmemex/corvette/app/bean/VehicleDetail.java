/*
 * Gson-mapped vehicle in a seat: a unique number, brand, model, plate image, seat number, owning
 * transport order, odometer, production date, and two image lists.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleDetail implements Serializable {
    @Expose
    @SerializedName("carUniqueNo")
    public String uniqueNo;
    @Expose
    @SerializedName("brandName")
    public String brandName;
    @Expose
    @SerializedName("modelName")
    public String modelName;
    @Expose
    @SerializedName("carPlateImgUrl")
    public String plateImageUrl;
    @Expose
    @SerializedName("seatNo")
    public int seatNo;
    @Expose
    @SerializedName("transportOrderId")
    public long transportOrderId;
    @Expose
    @SerializedName("odometer")
    public String odometer;
    @Expose
    @SerializedName("productionDate")
    public String productionDate;
    /**
     * Either list stays null when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("examImages")
    public List<ImageItem> examImages;
    @Expose
    @SerializedName("massLossImages")
    public List<ImageItem> massLossImages;
}
