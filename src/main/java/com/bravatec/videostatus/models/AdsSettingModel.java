/*
 * Gson maps the ads_settings JSON into this model, whose top level only wraps a Data object under
 * "data". Every field arrives as a String, flags and the counter included, so callers must parse
 * or compare the text themselves. A key missing from the answer leaves its field null.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "ads_settings": the ad flags and unit ids, all as strings.
 */
public class AdsSettingModel {

    /**
     * This stays null when the response has no "data" key, and then getData() returns null.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The counter arrives as text, so it must be parsed, for example Integer.parseInt("4"),
         * before it can be compared as a number.
         */
        @SerializedName("counter")
        private String counter;
        /**
         * The on/off flags are strings too, so their meaning depends on how each reader compares
         * them.
         */
        @SerializedName("google_ad")
        private String googleAd;
        @SerializedName("facebook_ad")
        private String facebookAd;
        @SerializedName("app_next")
        private String appNext;
        @SerializedName("is_qureka")
        private String isQureka;
        @SerializedName("qureka_id")
        private String qurekaId;
        @SerializedName("facebook_banner")
        private String facebookBanner;
        @SerializedName("facebook_int")
        private String facebookInt;
        @SerializedName("facebook_native")
        private String facebookNative;
        @SerializedName("google_banner")
        private String googleBanner;
        @SerializedName("google_int")
        private String googleInt;
        @SerializedName("google_native")
        private String googleNative;

        public String getCounter() {
            return counter;
        }

        public String getGoogleAd() {
            return googleAd;
        }

        public String getFacebookAd() {
            return facebookAd;
        }

        public String getAppNext() {
            return appNext;
        }

        public String getIsQureka() {
            return isQureka;
        }

        public String getQurekaId() {
            return qurekaId;
        }

        public String getFacebookBanner() {
            return facebookBanner;
        }

        public String getFacebookInt() {
            return facebookInt;
        }

        public String getFacebookNative() {
            return facebookNative;
        }

        public String getGoogleBanner() {
            return googleBanner;
        }

        public String getGoogleInt() {
            return googleInt;
        }

        public String getGoogleNative() {
            return googleNative;
        }
    }
}
