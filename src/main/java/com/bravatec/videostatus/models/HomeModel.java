/*
 * Gson maps the home JSON into a list of categories, each holding an id, a name and a list of
 * videos.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of "home": the categories, each with its newest videos.
 */
public class HomeModel {

    @SerializedName("data")
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        /**
         * The empty Video subclass reuses every field of VideoListModel.Datum, so code written for
         * list items also accepts these.
         */
        @SerializedName("videos")
        private ArrayList<Video> videos;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Video> getVideos() {
            return videos;
        }

        /**
         * A video of the category, in the shape of the video lists.
         */
        public static class Video extends VideoListModel.Datum {
        }
    }
}
