/*
 * Pairs a title with an array of schedule entries. Neither field has @SerializedName, so a Gson
 * mapping would match the field names themselves.
 */
package org.syrotia.schedule.pojo;

import java.io.Serializable;

/**
 * Array of ChannelContent items
 *
 */
public class ChannelInfo implements Serializable {
    private String mTitle;

    private ChannelContent[] mChannelContentList;

    public ChannelContent[] getChannelContentList() {
        return mChannelContentList;
    }

    public void setChannelContentList(ChannelContent[] channelContentList) {
        this.mChannelContentList = channelContentList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
