/*
 * Gson-mapped server choice: a group title, a display name and the URL to switch to. getNetType
 * turns the title into the header id used by NetChooseAdapter.
 */
package com.telmemex.corvette.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetItem implements Serializable {
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("netName")
    public String netName;
    @Expose
    @SerializedName("netUrl")
    public String netUrl;

    /**
     * Maps the four known titles to 1 to 4, and any other title keeps the default of 1. For
     * example, "Daily-IP" gives 2. A null title makes the string switch throw a
     * NullPointerException.
     */
    public long getNetType() {
        long netType = 1;
        switch (title) {
            case "onLine":
                netType = 1;
                break;
            case "Daily-IP":
                netType = 2;
                break;
            case "Daily-域名":
                netType = 3;
                break;
            case "自定义":
                netType = 4;
                break;
        }
        return netType;
    }
}
