/*
 * Plain holder that pairs a date string with the ChannelContent items for that day. The getter
 * hands back the stored list itself, so callers share it.
 */
package org.syrotia.schedule.pojo;

import java.util.ArrayList;

/**
 * One day of a schedule, with its shows.
 */
public class DateWithChannels {

    private String mDate;

    private ArrayList<ChannelContent> mChannels;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public ArrayList<ChannelContent> getChannels() {
        return mChannels;
    }

    public void setChannels(ArrayList<ChannelContent> channels) {
        this.mChannels = channels;
    }
}
