/*
 * Stand-in for PRDownloader's cancel listener (com.downloader).
 */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
