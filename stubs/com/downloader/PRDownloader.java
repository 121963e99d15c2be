// Small working replacement for the PRDownloader library (com.downloader), which the registry does not serve.
package com.downloader;

import android.content.Context;
import com.downloader.request.DownloadRequest;

public class PRDownloader {
    public static void initialize(Context context) {}

    // build() on the returned request gives the request itself.
    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    public static Status getStatus(int id) {
        DownloadRequest r = DownloadRequest.find(id);
        return r == null ? Status.UNKNOWN : r.getStatus();
    }

    public static void pause(int id) {
        DownloadRequest r = DownloadRequest.find(id);
        if (r != null) r.pause();
    }

    public static void resume(int id) {
        DownloadRequest r = DownloadRequest.find(id);
        if (r != null) r.resume();
    }

    public static void cancel(int id) {
        DownloadRequest r = DownloadRequest.find(id);
        if (r != null) r.cancel();
    }
}
