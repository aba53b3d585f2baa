/*
 * Gson wraps the settings answer in a Data object; both values are strings and stay null when
 * their key is absent.
 */
package com.bravatec.videostatus.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of "settings": the forced-update version and the package whose store page updates it.
 */
public class GlobalSettingModel {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The version is held as text, so it must be parsed before it can be compared with an
         * installed version number.
         */
        @SerializedName("forcefully_update")
        private String forcefullyUpdate;
        @SerializedName("forcefully_update_package")
        private String forcefullyUpdatePackage;

        public String getForcefullyUpdate() {
            return forcefullyUpdate;
        }

        public String getForcefullyUpdatePackage() {
            return forcefullyUpdatePackage;
        }
    }
}
