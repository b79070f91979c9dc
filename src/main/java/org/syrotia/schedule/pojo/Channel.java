/*
 * Channel record read by Gson, holding an icon, a display name and an id, each bound to its JSON
 * key by @SerializedName.
 */
package org.syrotia.schedule.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Channel item
 *
 */
public class Channel {

    @SerializedName("icon")
    private Icon mIcon;

    /**
     * The key "display-name" contains a hyphen, which cannot be a Java field name, so the
     * annotation is needed to bind it.
     */
    @SerializedName("display-name")
    private String mDisplayName;

    @SerializedName("id")
    private String mId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void setIcon(Icon icon) {
        this.mIcon = icon;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

}
