/*
 * Gson maps the paged video JSON into recordsTotal and a list of Datum items. recordsTotal counts
 * every matching video, not just this page, so a caller can tell whether more pages remain by
 * comparing it with what it has loaded. Datum is the shared video shape, and HomeModel.Datum.Video
 * and UserVideoModel.Datum both extend it.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of "videos" and "trending_video": the filtered total and one page of videos.
 */
public class VideoListModel {

    /**
     * This is a boxed Integer, so it is null when the key is absent and unboxing it into an int
     * would then throw.
     */
    @SerializedName("recordsTotal")
    private Integer recordsTotal;
    @SerializedName("data")
    private ArrayList<Datum> data;

    public Integer getRecordsTotal() {
        return recordsTotal;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class Datum {
        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("image")
        private String image;
        @SerializedName("video_url")
        private String videoUrl;
        @SerializedName("view")
        private Integer view;
        @SerializedName("like")
        private Integer like;
        /**
         * like and user_like are the only fields with setters, so a screen can change them in
         * place after a like call instead of reloading the page.
         */
        @SerializedName("user_like")
        private Integer userLike;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("category_id")
        private Integer categoryId;
        @SerializedName("category")
        private String category;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public Integer getView() {
            return view;
        }

        public Integer getLike() {
            return like;
        }

        public void setLike(Integer like) {
            this.like = like;
        }

        public Integer getUserLike() {
            return userLike;
        }

        public void setUserLike(Integer userLike) {
            this.userLike = userLike;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Integer getCategoryId() {
            return categoryId;
        }

        public String getCategory() {
            return category;
        }
    }
}
