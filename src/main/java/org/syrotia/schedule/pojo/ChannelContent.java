/*
 * One schedule entry read from JSON by Gson: raw start and stop strings, channel, title,
 * description, catalog data, image URL and genres. Each raw value comes from the JSON key named in
 * its @SerializedName. The three formatted fields carry no annotation, and this class reads and
 * writes them only through their accessors. getGenres flattens the genre list into one
 * comma-separated string for display.
 */
package org.syrotia.schedule.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Schedule item
 *
 */
public class ChannelContent implements Serializable {

    @SerializedName("start")
    private String mStart;
    /**
     * Display form of the start time; ShowAdapter shows this value in the time column, while it
     * uses mStart for time comparisons.
     */
    private String mFormattedStart;

    @SerializedName("stop")
    private String mStop;
    /**
     * Display form of the stop time, filled only through its setter here.
     */
    private String mFormattedEnd;

    @SerializedName("channel")
    private String mChannel;

    @SerializedName("id")
    private String mId;

    @SerializedName("category")
    private String mCategory;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("desc")
    private String mDescription;

    @SerializedName("year")
    private String mYear;

    @SerializedName("date")
    private String mDate;
    /**
     * Display form of mDate, filled only through its setter here.
     */
    private String mFormattedDate;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("catalog_id")
    private String mCatalogId;

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("genres")
    private List<Genre> mGenres;

    /**
     * No-argument constructor that Gson can use when creating instances.
     */
    public ChannelContent() {
    }

    public String getStart() {
        return mStart;
    }

    public void setStart(String start) {
        this.mStart = start;
    }

    public String getStop() {
        return mStop;
    }

    public void setStop(String stop) {
        this.mStop = stop;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        this.mYear = year;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getCatalogId() {
        return mCatalogId;
    }

    public void setCatalogId(String catalogId) {
        this.mCatalogId = catalogId;
    }

    public String getFormattedStart() {
        return mFormattedStart;
    }

    public void setFormattedStart(String formattedStart) {
        this.mFormattedStart = formattedStart;
    }

    public String getFormattedEnd() {
        return mFormattedEnd;
    }

    public void setFormattedEnd(String formattedEnd) {
        this.mFormattedEnd = formattedEnd;
    }

    public String getFormattedDate() {
        return mFormattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.mFormattedDate = formattedDate;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    /**
     * Appends each genre name followed by ", " and then cuts the last two characters. For "Drama"
     * and "Comedy" the builder holds "Drama, Comedy, " and the result is "Drama, Comedy". An empty
     * list gives the empty string, and a null list gives null.
     */
    public String getGenres() {
        if (mGenres != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Genre genre : mGenres) {
                stringBuilder.append(genre.getGenreName()).append(", ");
            }
            String result = stringBuilder.toString();
            // The guard keeps an empty list from reaching substring with an end index of -2.
            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length() - 2);
            }
            return result;
        }
        return null;
    }

    public void setGenres(List<Genre> genres) {
        this.mGenres = genres;
    }

}
