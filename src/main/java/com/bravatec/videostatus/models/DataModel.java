/*
 * Gson fills both fields as strings, so a numeric answer such as a count stays text until the
 * caller parses it.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer with a status and one plain value, such as the new view count of "video/view".
 */
public class DataModel {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
