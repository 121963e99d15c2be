/*
 * Robolectric tests that drive MainActivityHot's browser through its views and through its tab's
 * WebViewClient. They cover address entry, history rows, video detection, the tab list, and the
 * TikTok and Twitter screens. Each test starts from LaunchTest.resetAppState and a newly set-up
 * activity, because the tabs and the current web view sit in static fields that outlive an
 * activity. Robolectric's WebView fetches nothing, so page callbacks are invoked by hand on the
 * client taken from the shadow, and posted work runs only when idle drains the main looper.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryDataBaseHelper;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.ChooseTabsFragmentHOT;
import hot.videosapp.freevideodownloader.video.downloader.HotTiktok.TikActivityHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotTwitter.TwitterActivity;
import hot.videosapp.freevideodownloader.video.downloader.HotViews.MyWebView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Replaced in the tab-title test by a second activity started with the addNewTab extra.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        LaunchTest.resetAppState();
        activity = Robolectric.buildActivity(MainActivityHot.class).setup().get();
        idle();
    }

    private static void idle() {
        // The paused main looper runs posted tasks only when told; idle runs all tasks that are
        // due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // Tests check this fragment's type to see which screen a broadcast or click has put in the
        // main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void go(int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        field.setText(text);
        // IME_ACTION_GO calls the field's editor action listener, just as pressing Go on the
        // keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private WebViewClient client() {
        // Read afresh on each call, because the current tab changes as tabs are added or chosen.
        return shadowOf((WebView) BrowseFragmentHOt.currentwebView).getWebViewClient();
    }

    private RecyclerView tabList() {
        // ChooseTabsFragmentHOT's view is the RecyclerView it builds, so this cast holds only
        // while that fragment is shown.
        return (RecyclerView) shown().getView();
    }

    @Test
    public void homePageFieldLoadsAddressOrGoogleSearch() {
        go(R.id.et_home_page_seach, "example.com/a");
        assertEquals("http://example.com/a", BrowseFragmentHOt.currentwebView.getUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_view_container).getVisibility());
        // Once a page is open the URL bar takes over; text with a space becomes a Google search,
        // with the space encoded as %20 rather than +.
        go(R.id.et_url_to_load, "funny cats");
        assertEquals("https://www.google.com/search?q=funny%20cats", BrowseFragmentHOt.currentwebView.getUrl());
    }

    @Test
    public void finishedPagesGoToHistoryButNotTheHomePage() {
        MyWebView tab = BrowseFragmentHOt.currentwebView;
        // The home page's about:blank finish must add no row, which is why exactly one row, the
        // example.com visit, is expected below.
        client().onPageFinished(tab, "about:blank");
        tab.loadUrl("https://example.com/");
        client().onPageFinished(tab, "https://example.com/");
        // Queries the table and column by their literal names, so renaming either in the contract
        // breaks this test.
        try (Cursor c = new HotHistoryDataBaseHelper(activity).getReadableDatabase()
                .query("HistoryTable", new String[]{"url"}, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("https://example.com/", c.getString(0));
        }
        // The same finish callback also puts the finished URL into the URL bar.
        assertEquals("https://example.com/", ((EditText) activity.findViewById(R.id.et_url_to_load)).getText().toString());
    }

    @Test
    public void videoResourceShowsDownloadButton() {
        go(R.id.et_home_page_seach, "example.com");
        MyWebView tab = BrowseFragmentHOt.currentwebView;
        // A stylesheet leaves the button hidden; only the .mp4 resource shows it and is stored in
        // the static URL_TO_DOWNLOAD.
        client().onLoadResource(tab, "https://cdn.example.com/style.css");
        assertEquals(View.GONE, activity.findViewById(R.id.download_btn).getVisibility());
        client().onLoadResource(tab, "https://cdn.example.com/v/clip.mp4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_btn).getVisibility());
        assertEquals("https://cdn.example.com/v/clip.mp4", BrowseFragmentHOt.URL_TO_DOWNLOAD);
    }

    @Test
    public void tabsCanBeAddedChosenAndAllClosed() {
        go(R.id.et_home_page_seach, "example.com");
        shadowOf(activity).clickMenuItem(R.id.nav_browser_add_new_tab);
        idle();
        // Copied so that the closes below, which change the shared list, leave these references
        // available for comparison.
        ArrayList<MyWebView> tabs = new ArrayList<>(MainActivityHot.webViewArrayList);
        assertEquals(2, tabs.size());
        assertSame(tabs.get(1), BrowseFragmentHOt.currentwebView);

        // The new tab shows its home page, where the action bar is hidden; choosing tab 0, which
        // has a page loaded, shows the bar again.
        assertFalse(activity.getSupportActionBar().isShowing());
        activity.findViewById(R.id.ib_home_page_tabs).performClick();
        idle();
        assertTrue(shown() instanceof ChooseTabsFragmentHOT);
        // Tapping a row takes the Key 1 path: ChooseTabsFragmentHOT swaps in a BrowseFragmentHOt
        // showing the chosen tab.
        tabList().getChildAt(0).performClick();
        idle();
        assertTrue(shown() instanceof BrowseFragmentHOt);
        assertSame(tabs.get(0), BrowseFragmentHOt.currentwebView);
        assertTrue(activity.getSupportActionBar().isShowing());

        shadowOf(activity).clickMenuItem(R.id.nav_switch_tab);
        idle();
        // The list shifts up after each close, so index 0 is always the next tab; the second close
        // removes the last tab and takes the Key 2 path.
        for (int i = 0; i < 2; i++) {
            tabList().getChildAt(0).findViewById(R.id.ib_tabs_chooser_close_tab).performClick();
            idle();
        }
        assertTrue(shown() instanceof BrowseFragmentHOt);
        assertEquals(1, MainActivityHot.webViewArrayList.size());
        MyWebView fresh = MainActivityHot.webViewArrayList.get(0);
        assertSame(fresh, BrowseFragmentHOt.currentwebView);
        // The fresh tab is a new web view, neither of the closed ones, and it opens on the home
        // page.
        assertFalse(tabs.contains(fresh));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
    }

    @Test
    public void tabListShowsATabWithAnIconButNoTitleYet() {
        // a tab opened without a url has no title, while its web view may report an icon already
        activity = Robolectric.buildActivity(MainActivityHot.class, new Intent().putExtra("addNewTab", true)).setup().get();
        idle();
        // Only the icon is set and the title stays null, so the row must fall back to New Tab.
        shadowOf(BrowseFragmentHOt.currentwebView).setFavicon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        shadowOf(activity).clickMenuItem(R.id.nav_switch_tab);
        idle();
        // Row 1 is the tab opened by the addNewTab extra, after the tab that setUp's activity made
        // at row 0.
        assertEquals("New Tab", ((TextView) tabList().getChildAt(1).findViewById(R.id.et_tabs_chooser_item_title)).getText().toString());
    }

    private static String site(Class<? extends AppCompatActivity> screen) {
        // Each screen's only content is the WebView passed to setContentView, found as the first
        // child of android.R.id.content.
        ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
        // getLastLoadedUrl records the argument given to loadUrl, because Robolectric loads
        // nothing.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void tiktokAndTwitterScreensLoadTheirSites() {
        assertEquals("https://www.tiktok.com/", site(TikActivityHOt.class));
        assertEquals("https://twitter.com/", site(TwitterActivity.class));
    }
}
