// Small working replacement for the PRDownloader library (com.downloader), which the registry does not serve.
package com.downloader;

public class Progress {
    public long currentBytes, totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
