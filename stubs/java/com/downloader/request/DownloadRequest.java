/*
 * Stand-in for PRDownloader's request (com.downloader.request): one download over HTTP into
 * dirPath/fileName. As in the library, the cancel listener is kept in field q and handed to the
 * main thread by app.download.CancelNotifier.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.CancelNotifier;

public class DownloadRequest {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final String url, dirPath, fileName;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int downloadId;
    private volatile boolean cancelled;
    public OnCancelListener q;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        q = listener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int start(OnDownloadListener listener) {
        // Ids count up from 1 here; PRDownloader derives the id from a hash of url, dirPath and
        // fileName, so the same request gets the same id.
        downloadId = nextId.getAndIncrement();
        PRDownloader.register(this);
        new Thread(() -> {
            // Bytes go straight into dirPath/fileName here, while PRDownloader writes a temporary
            // file beside it and renames it on completion.
            File file = new File(dirPath, fileName);
            try {
                copy(file);
                PRDownloader.unregister(this);
                if (!cancelled) {
                    mainThread.post(listener::onDownloadComplete);
                }
            } catch (IOException e) {
                file.delete();
                PRDownloader.unregister(this);
                if (!cancelled) {
                    mainThread.post(() -> listener.onError(new Error(e.toString())));
                }
            }
        }, "download-" + downloadId).start();
        return downloadId;
    }

    private void copy(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (cancelled) {
                file.delete();
            }
        } finally {
            connection.disconnect();
        }
    }

    public void cancel() {
        cancelled = true;
        mainThread.post(new CancelNotifier(this));
    }
}
