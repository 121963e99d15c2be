/*
 * Declares callbacks for WebView events: page load start with its favicon, load finish, progress
 * updates, a download request with user agent and length, and each loaded resource.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotInterface;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewCallBacks {
    public void pageLoadingStarted(String current_url, Bitmap favicon);
    public void pageLoadingFinished(WebView view , String url);
    public void updateProgress(int progress);
    public void downLoadListenerCalled(String url, String userAgent, long contentLength);
    public void onLoadResourceCalled(WebView view, String url);
}
