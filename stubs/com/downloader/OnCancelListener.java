// Small working replacement for the PRDownloader library (com.downloader), which the registry does not serve.
package com.downloader;

public interface OnCancelListener { void onCancel(); }
