/*
 * Gson-mapped image entry with a URL, a title and a description, used in the image lists of
 * VehicleDetail.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageItem implements Serializable {
    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("desc")
    public String desc;
}
