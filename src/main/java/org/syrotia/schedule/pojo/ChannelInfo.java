package org.syrotia.schedule.pojo;

import java.io.Serializable;

/**
 * Array of ChannelContent items
 *
 */
public class ChannelInfo implements Serializable {
    private String mTitle;

    private ChannelContent[] mChanelContentList;

    public ChannelContent[] getChanelContentList() {
        return mChanelContentList;
    }

    public void setChanelContentList(ChannelContent[] channelInfoList) {
        this.mChanelContentList = channelInfoList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
