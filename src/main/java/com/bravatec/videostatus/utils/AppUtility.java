/*
 * Wraps one private SharedPreferences file, video_status, behind typed getters that return the
 * given default when a key is missing, and matching setters. isNetworkAvailable asks
 * ConnectivityManager for an active, connected network. downLoadVideo chains createFile, a
 * PRDownloader request and a progress dialog, and for sharing it passes a FileProvider URI to a
 * chooser.
 */
package com.bravatec.videostatus.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;

import java.io.File;

/**
 * Stored settings, the network check and video downloads.
 */
public class AppUtility {

    private static final String PREF_NAME = "video_status";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a later read in the same process already sees
        // the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // A key must be read with the type it was saved with, or SharedPreferences throws
        // ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null network info counts as offline, and so does a network that exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static void createFile(String folder) {
        File dir = new File(folder);
        // mkdirs runs only when the folder is missing, and a failure is only logged.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("AppUtility", "cannot create " + folder);
        }
    }

    /**
     * Downloads the video into the app folder as "name.mp4", or, when share is true, into the
     * hidden folder and then offers it to other apps. A progress dialog shows the download and can
     * cancel it.
     */
    public static void downLoadVideo(Context context, String url, String name, boolean share) {
        // Sharing downloads into the hidden folder, which keeps shared copies apart from saved
        // videos.
        String folder = share ? Constant.app_hided_folder : Constant.app_folder;
        createFile(folder);
        // The name is used exactly as given, so two downloads with the same name target the same
        // path.
        String fileName = name + ".mp4";
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Downloading...");
        // Back and outside touches cannot close the dialog, which leaves the Cancel button as the
        // only way to stop waiting.
        dialog.setCancelable(false);
        DownloadRequest request = PRDownloader.download(url, folder, fileName).build();
        // A cancel dismisses the dialog and tells the user, in the same way as the error path
        // below.
        request.setOnCancelListener(() -> {
            dialog.dismiss();
            Toast.makeText(context, "Download cancelled", Toast.LENGTH_SHORT).show();
        });
        // start returns the id that the Cancel button later passes to PRDownloader.cancel.
        int downloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                dialog.dismiss();
                File file = new File(folder, fileName);
                if (!share) {
                    Toast.makeText(context, "Video saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The authority is the package name plus ".fileprovider", and it must match a
                // provider declared in the manifest, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // The read grant lets the chosen app open the file through the content URI without
                // holding storage permission itself.
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setType("video/mp4")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Share via"));
            }

            @Override
            public void onError(Error error) {
                dialog.dismiss();
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
        // The button can only be added after start because it needs downloadId, so the dialog is
        // shown last, once everything is wired.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (d, which) -> PRDownloader.cancel(downloadId));
        dialog.show();
    }
}
