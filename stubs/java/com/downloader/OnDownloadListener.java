/*
 * Stand-in for PRDownloader's listener (com.downloader).
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
