/*
 * Holds the app-wide API base URL and the external-storage folders that downloads go to.
 */
package com.bravatec.videostatus.utils;

import android.os.Environment;

/**
 * Static fields only; the folder paths are fixed once, from the external storage directory as it
 * is when the class first loads.
 */
public class Constant {

    /**
     * The API's base URL. It is a setting: a run points it at its own server before the first
     * call.
     */
    public static String BASE_URL = "https://api.videostatus.invalid/api/";

    /**
     * Downloaded videos are kept here.
     */
    public static final String app_folder = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + Environment.DIRECTORY_MOVIES + "/VideoStatus/";

    /**
     * Videos downloaded only to be shared are kept out of the gallery here.
     */
    public static final String app_hided_folder = app_folder + ".share/";
}
