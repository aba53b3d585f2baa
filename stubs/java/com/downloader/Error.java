/*
 * Stand-in for PRDownloader's error (com.downloader): what stopped a download.
 */
package com.downloader;

public class Error {

    public final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
