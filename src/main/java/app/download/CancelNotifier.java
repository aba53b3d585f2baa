/*
 * Delivers a download's cancel notice as a Runnable. It reads the request's listener field when it
 * runs, not when it is built, and calls onCancel only if a listener is set.
 */
package app.download;

import com.downloader.OnCancelListener;
import com.downloader.request.DownloadRequest;

public class CancelNotifier implements Runnable {

    public final DownloadRequest request;

    public CancelNotifier(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        OnCancelListener listener = request.q;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
