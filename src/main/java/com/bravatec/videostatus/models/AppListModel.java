/*
 * Gson fills this from the app/list JSON. data is the page of entries, and each Datum carries
 * name, logo and video_url exactly as sent; a missing key leaves its field null.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of "app/list": one page of apps, each with its logo and the link the app opens.
 */
public class AppListModel {

    @SerializedName("data")
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        @SerializedName("name")
        private String name;
        @SerializedName("logo")
        private String logo;
        @SerializedName("video_url")
        private String videoUrl;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
