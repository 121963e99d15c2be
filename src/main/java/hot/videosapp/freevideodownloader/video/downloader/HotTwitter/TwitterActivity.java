/*
 * Makes its only view in code, a WebView that is never stored in a field, so the loaded page goes
 * away when the activity is destroyed.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotTwitter;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows Twitter in a web view that fills the screen. Back closes it.
 */
public class TwitterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Twitter");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A default WebViewClient keeps followed links loading inside this view instead of sending
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl("https://twitter.com/");
    }
}
