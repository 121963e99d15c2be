/*
 * Holds one WebViewCallBacks target, set by the constructor and replaced by
 * setCurruntInstanceOfBrowserFragment. The page-start, finish, resource, progress and download
 * hooks all read that field when they fire, so events reach whichever fragment was set last.
 * Finished pages also get a history row, inserted through a new HotHistoryDataBaseHelper.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotViews;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryContract.HistoryEntry;
import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryDataBaseHelper;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotInterface.WebViewCallBacks;

/**
 * A browser tab. It reports its page events to the browser fragment that is showing now and
 * writes each finished page to the history table.
 */
public class MyWebView extends WebView {
    private WebViewCallBacks webViewCallBacks;

    public MyWebView(Context context, BrowseFragmentHOt browseFragmentHOt) {
        super(context);
        webViewCallBacks = browseFragmentHOt;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // With a client set, links open inside the tab.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewCallBacks.pageLoadingStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webViewCallBacks.pageLoadingFinished(view, url);
                // The home page is not a visit.
                if (!"about:blank".equals(url)) {
                    ContentValues values = new ContentValues();
                    // A page without a title gets no title column in its row.
                    if (view.getTitle() != null)
                        values.put(HistoryEntry.COLOUMN_TITLE, view.getTitle());
                    values.put(HistoryEntry.COLOUMN_URL, url);
                    // Stored as epoch milliseconds from the device clock.
                    values.put(HistoryEntry.COLOUMN_TIME_IN_MILLISECONDS, System.currentTimeMillis());
                    // A new helper is made for each finished page; SQLiteDatabase.insert returns
                    // the new row id, or -1 on failure, rather than throwing.
                    new HotHistoryDataBaseHelper(getContext()).getWritableDatabase().insert(HistoryEntry.TABLE_NAME, null, values);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Fires for every subresource the page loads, such as scripts, images and media,
                // not only for pages.
                webViewCallBacks.onLoadResourceCalled(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                webViewCallBacks.updateProgress(newProgress);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The content disposition and MIME type are not passed on.
                webViewCallBacks.downLoadListenerCalled(url, userAgent, contentLength);
            }
        });
    }

    /**
     * Later events go only to the given fragment, and the previous fragment receives no more.
     */
    public void setCurruntInstanceOfBrowserFragment(BrowseFragmentHOt browseFragmentHOt) {
        webViewCallBacks = browseFragmentHOt;
    }
}
