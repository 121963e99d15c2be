// Small working replacement for the PRDownloader library (com.downloader), which the registry does not serve.
package com.downloader;

public class Error {
    public final Exception exception;

    public Error(Exception exception) { this.exception = exception; }
}
