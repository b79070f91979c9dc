/*
 * Gson fills mGenreName from the JSON key "name"; with no setter, only deserialization sets it.
 */
package org.syrotia.schedule.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A show's genre.
 */
public class Genre implements Serializable {

    @SerializedName("name")
    private String mGenreName;

    public String getGenreName() {
        return mGenreName;
    }
}
