/*
 * Holds the image source of a channel icon, read from the JSON key "icon@src"; ChannelsAdapter
 * loads this value into each channel row.
 */
package org.syrotia.schedule.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class represent icon item
 *
 */
public class Icon implements Serializable {

    @SerializedName("icon@src")
    private String mIconSrc;

    public Icon() {
    }

    public String getIconSrc() {
        return mIconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.mIconSrc = iconSrc;
    }
}
