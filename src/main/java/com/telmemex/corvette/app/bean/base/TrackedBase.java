/*
 * Base for the request bodies below, adding the "ttid" string field to each of them.
 */
package com.telmemex.corvette.app.bean.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackedBase implements Serializable {
    @Expose
    @SerializedName("ttid")
    public String ttId;
}
