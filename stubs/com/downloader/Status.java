// Small working replacement for the PRDownloader library (com.downloader), which the registry does not serve.
package com.downloader;

public enum Status { RUNNING, PAUSED, UNKNOWN }
