/*
 * The Datum subclass adds nothing, so each user video carries exactly the fields of
 * VideoListModel.Datum and can be passed wherever that type is expected.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of "user/videos": the videos of the signed-in user, in the same shape as "videos".
 */
public class UserVideoModel {

    @SerializedName("data")
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum extends VideoListModel.Datum {
    }
}
