/*
 * Gson-mapped car line of a transport order, holding the model, interior and exterior color names,
 * and a count.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarInfo implements Serializable {
    @Expose
    @SerializedName("carModel")
    public String carModel;

    @Expose
    @SerializedName("innerColorName")
    public String innerColorName;

    @Expose
    @SerializedName("outerColorName")
    public String outerColorName;

    @Expose
    @SerializedName("carAmount")
    public int carAmount;
}
