/*
 * Gson-mapped transport order: the order id and number, a list of CarInfo, consignee contact
 * details, and integer load and unload states. These states are read through isLoaded and
 * isUnloaded.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransportOrder implements Serializable {
    @Expose
    @SerializedName("transportOrderId")
    public Long transportOrderId;
    @Expose
    @SerializedName("orderNo")
    public String orderNo;
    @Expose
    @SerializedName("carInfoList")
    public List<CarInfo> carInfoList;
    @Expose
    @SerializedName("consignee")
    public String consignee;
    @Expose
    @SerializedName("consigneePhone")
    public String consigneePhone;
    @Expose
    @SerializedName("consigneeAddress")
    public String consigneeAddress;

    @Expose
    @SerializedName("loadStatus")
    public int loadStatus;

    @Expose
    @SerializedName("unloadStatus")
    public int unloadStatus;


    /**
     * Only the value 1 counts as loaded; 0 or any other code returns false. isUnloaded follows the
     * same rule for unloadStatus.
     */
    public boolean isLoaded(){
        return loadStatus == 1;
    }
    public boolean isUnloaded(){
        return unloadStatus == 1;
    }
}
