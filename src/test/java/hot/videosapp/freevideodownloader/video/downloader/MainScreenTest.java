/*
 * Robolectric tests for the main activity. They cover the bottom bar and the home, tab and menu
 * buttons switching fragments and icons, the drawer and its share, rate and privacy intents, and
 * recreation keeping the shown fragment while its broadcast receiver stays balanced. They also
 * cover back navigation through web view history, links arriving by intent, the first-start
 * warning dialog, browser menu options, the bundle manager and the downloads adapter. Each test
 * starts from resetAppState and drains the main looper after every action, so posted transactions
 * and UI updates land before the assertions read views or static fields.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSettings;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotAdapters.HotdownloadsAdapter;
import hot.videosapp.freevideodownloader.video.downloader.HotBundle.HotBundleManager;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Fragment_both;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Progress_Fragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.DownloadFileData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void reset() {
        LaunchTest.resetAppState();
    }

    private static MainActivityHot start(Intent intent) {
        // A null intent launches the activity the way a plain start does, with no link or extras.
        MainActivityHot a = Robolectric.buildActivity(MainActivityHot.class, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivityHot a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int img(MainActivityHot a, int id) {
        // getCreatedFromResId gives the resource id the drawable was built from, so icons are
        // compared by resource.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(MainActivityHot a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Drawer animations step only in computeScroll, which Robolectric never draws. */
    private static void settle(DrawerLayout d) {
        // Moves the looper clock past the drawer's animation time; computeScroll then applies the
        // pending drag step, and idle runs its callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.computeScroll();
        idle();
    }

    @Test
    public void bottomBarSwitchesScreensAndKeepsTheShownOne() {
        MainActivityHot a = start(null);
        BottomNavigationView bar = a.findViewById(R.id.bottom_navigation);
        Fragment browser = shown(a);
        assertTrue(browser instanceof BrowseFragmentHOt);
        bar.setSelectedItemId(R.id.nav_browser);
        idle();
        // Selecting the already-shown item keeps the same fragment instance instead of replacing
        // it.
        assertSame(browser, shown(a));
        bar.setSelectedItemId(R.id.nav_completed);
        idle();
        Fragment both = shown(a);
        assertTrue(both instanceof Fragment_both);
        bar.setSelectedItemId(R.id.nav_completed);
        idle();
        assertSame(both, shown(a));
        bar.setSelectedItemId(R.id.nav_progress);
        idle();
        assertTrue(shown(a) instanceof Progress_Fragmenthot);
        assertEquals("Downloads Progress", a.getSupportActionBar().getTitle().toString());
        // The progress screen sets its own title and turns off the custom action-bar view.
        assertEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        // Rebuilds the options menu for the progress screen, so its settings item exists before it
        // is invoked.
        a.invalidateOptionsMenu();
        idle();
        shadowOf(a).getOptionsMenu().performIdentifierAction(R.id.nav_progress_settings_main, 0);
        assertEquals(HotSettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        bar.setSelectedItemId(R.id.nav_browser);
        idle();
        assertTrue(shown(a) instanceof BrowseFragmentHOt);
        // Going back to the browser makes the first tab the current web view again.
        assertSame(MainActivityHot.webViewArrayList.get(0), BrowseFragmentHOt.currentwebView);
    }

    private static long progressReceivers() {
        // Counts receivers registered for the "adapter_downloader_service" action; the progress
        // list is expected to hold exactly one while shown and none once it has left.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("adapter_downloader_service")).count();
    }

    @Test
    public void recreationKeepsTheShownScreenAndItsListsLeaveWithIt() {
        ActivityController<MainActivityHot> c = Robolectric.buildActivity(MainActivityHot.class).setup();
        idle();
        BottomNavigationView bar = c.get().findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.nav_completed);
        idle();
        c.recreate();
        idle();
        assertTrue(shown(c.get()) instanceof Fragment_both);
        // After recreation the completed screen is still shown, with one progress receiver and not
        // two.
        assertEquals(1, progressReceivers());
        c.get().onBackPressed();
        idle();
        // Back from the completed screen returns to the browser, and the receiver is unregistered
        // with it.
        assertEquals(0, progressReceivers());
        c.recreate();
        idle();
        assertTrue(shown(c.get()) instanceof BrowseFragmentHOt);

        // Looked up again because recreate replaced the activity and its views.
        bar = c.get().findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.nav_progress);
        idle();
        Fragment progress = shown(c.get());
        // Detaching and reattaching the progress fragment must leave a single receiver, so
        // registration has to be paired with unregistration across this cycle.
        c.get().getSupportFragmentManager().beginTransaction().detach(progress).commitNow();
        c.get().getSupportFragmentManager().beginTransaction().attach(progress).commitNow();
        assertEquals(1, progressReceivers());
    }

    @Test
    public void homeTabAndMenuButtonsSwitchScreensImagesAndDrawerWithItsIntents() {
        MainActivityHot a = start(null);
        DrawerLayout drawer = a.findViewById(R.id.drawer);
        click(a, R.id.rel_tab);
        assertTrue(shown(a) instanceof Fragment_both);
        assertEquals(R.drawable.home_unselected, img(a, R.id.homemain));
        assertEquals(R.drawable.downloader_icon_selected, img(a, R.id.tabs));
        assertEquals(R.drawable.side_bar_unselected, img(a, R.id.menuside));
        click(a, R.id.rel_menu);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(R.drawable.home_unselected, img(a, R.id.homemain));
        assertEquals(R.drawable.downloader_icon_unselected, img(a, R.id.tabs));
        assertEquals(R.drawable.side_bar_selected, img(a, R.id.menuside));
        click(a, R.id.rel_menu);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        click(a, R.id.rel_home);
        assertTrue(shown(a) instanceof BrowseFragmentHOt);
        assertEquals(R.drawable.home_selected, img(a, R.id.homemain));
        assertEquals(R.drawable.downloader_icon_unselected, img(a, R.id.tabs));
        assertEquals(R.drawable.side_bar_unselected, img(a, R.id.menuside));
        // The navigation view is the drawer's second child, index 1.
        Menu menu = ((NavigationView) drawer.getChildAt(1)).getMenu();
        // The share text and the rate intent both use the store address built from the package
        // name.
        String store = "https://play.google.com/store/apps/details?id=" + a.getPackageName();
        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(store), rate.getData());
        menu.performIdentifierAction(R.id.privacypolicy, 0);
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
    }

    @Test
    public void backReturnsToBrowserThenStepsBackThroughHistoryBeforeLeaving() {
        MainActivityHot a = start(null);
        click(a, R.id.rel_tab);
        a.onBackPressed();
        idle();
        assertTrue(shown(a) instanceof BrowseFragmentHOt);
        assertFalse(a.isFinishing());
        View home = a.findViewById(R.id.layout_browser_home_page);
        View pages = a.findViewById(R.id.web_view_container);
        assertNotNull(BrowseFragmentHOt.currentwebView);
        shadowOf(BrowseFragmentHOt.currentwebView).pushEntryToHistory("https://a.example/");
        shadowOf(BrowseFragmentHOt.currentwebView).pushEntryToHistory("about:blank");
        // With history of a page and then the blank home, back goes to the page and swaps the home
        // layout for the web view container.
        a.onBackPressed();
        assertEquals("https://a.example/", BrowseFragmentHOt.currentwebView.getUrl());
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, pages.getVisibility());
        shadowOf(BrowseFragmentHOt.currentwebView).pushEntryToHistory("https://b.example/");
        // Back from b steps to a and keeps the activity open.
        a.onBackPressed();
        assertEquals("https://a.example/", BrowseFragmentHOt.currentwebView.getUrl());
        assertFalse(a.isFinishing());
        // as on a device, the step back to the home page lands only after goBack returns
        shadowOf(BrowseFragmentHOt.currentwebView).pushEntryToHistory("about:blank");
        shadowOf(BrowseFragmentHOt.currentwebView).pushEntryToHistory("https://c.example/");
        // Forces the goBack path, so the step to the blank entry must show the home layout again.
        shadowOf(BrowseFragmentHOt.currentwebView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
        shadowOf(BrowseFragmentHOt.currentwebView).setCanGoBack(false);
        // With no history left, back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksFromOtherAppsAndFromHistoryOpenInNewTabs() {
        // The percent-encoded space and the query must reach the web view unchanged.
        String link = "https://example.com/a%20b?q=1";
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(link, BrowseFragmentHOt.currentwebView.getUrl());
        int tabs = MainActivityHot.webViewArrayList.size();
        // The addNewTab and url extras add exactly one tab and load the url in it.
        start(new Intent().putExtra("addNewTab", true).putExtra("url", "http://h.example/"));
        assertEquals("http://h.example/", BrowseFragmentHOt.currentwebView.getUrl());
        assertEquals(tabs + 1, MainActivityHot.webViewArrayList.size());
        // The current web view must be the tab at ACTIVE_WEB_VIEW_NUMBER, so the new tab is also
        // the active one.
        assertSame(BrowseFragmentHOt.currentwebView, MainActivityHot.webViewArrayList.get(MainActivityHot.ACTIVE_WEB_VIEW_NUMBER));
    }

    @Test
    public void firstStartWarningShowsUntilOkIsTapped() {
        start(null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WARNING !", shadowOf(first).getTitle().toString());
        // Without OK, each start shows a new warning dialog.
        start(null);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After OK no new dialog is created, so the latest one is still the second.
        start(null);
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void browserMenuTogglesDesktopSiteWarnsForwardAndShowsHomePage() {
        MainActivityHot a = start(null);
        BrowseFragmentHOt f = (BrowseFragmentHOt) shown(a);
        Menu menu = shadowOf(a).getOptionsMenu();
        String mobile = BrowseFragmentHOt.currentwebView.getSettings().getUserAgentString();
        f.onOptionsItemSelected(menu.findItem(R.id.nav_browser_desktop_version));
        // The desktop option switches the user agent to one containing "Windows" and checks its
        // menu item; a second tap undoes both.
        assertTrue(BrowseFragmentHOt.currentwebView.getSettings().getUserAgentString().contains("Windows"));
        assertTrue(menu.findItem(R.id.nav_browser_desktop_version).isChecked());
        f.onOptionsItemSelected(menu.findItem(R.id.nav_browser_desktop_version));
        assertFalse(BrowseFragmentHOt.currentwebView.getSettings().getUserAgentString().contains("Windows"));
        assertFalse(menu.findItem(R.id.nav_browser_desktop_version).isChecked());
        // Forward with no later history only shows a toast.
        f.onOptionsItemSelected(menu.findItem(R.id.nav_browser_forward));
        assertEquals("Already on last page", ShadowToast.getTextOfLatestToast());
        View home = a.findViewById(R.id.layout_browser_home_page);
        EditText search = a.findViewById(R.id.et_home_page_seach);
        search.setText("example.com");
        // IME_ACTION_GO loads the typed text. The check uses contains because the loaded address
        // is built from the text rather than equal to it.
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(View.GONE, home.getVisibility());
        assertTrue(BrowseFragmentHOt.currentwebView.getUrl().contains("example.com"));
        // The home-page item shows the home layout and loads about:blank in the current tab.
        f.onOptionsItemSelected(menu.findItem(R.id.nav_browser_Home_page));
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals("about:blank", BrowseFragmentHOt.currentwebView.getUrl());
    }

    @Test
    public void bundleManagerRestoresTheSavedBundleOrNull() {
        HotBundleManager m = new HotBundleManager(start(null));
        // Before anything is saved, restore returns null.
        assertNull(m.restoreFromPreferences());
        Bundle b = new Bundle();
        b.putString("url", "https://a.example/");
        b.putInt("tab", 3);
        b.putStringArrayList("urls", new ArrayList<>(Arrays.asList("x", "y")));
        m.saveToPreferences(b);
        Bundle r = m.restoreFromPreferences();
        // Bundle has no value equality, so the keys and each value are compared one by one.
        assertEquals(b.keySet(), r.keySet());
        for (String k : b.keySet()) assertEquals(b.get(k), r.get(k));
    }

    @Test
    public void downloadsAdapterShowsNameAndSizeOfEachRow() {
        FrameLayout parent = new FrameLayout(start(null));
        HotdownloadsAdapter ad = new HotdownloadsAdapter(new ArrayList<>(Arrays.asList(
                new DownloadFileData("clip", 1_500_000, "https://a.example/c.mp4", "queued"),
                new DownloadFileData("movie", 12_345_678, "https://a.example/m.mp4", "done"))));
        assertEquals(2, ad.getItemCount());
        // Consistent with dividing the byte size by 1,000,000 and showing two decimals with the
        // whole part padded to two digits: 1,500,000 gives "01.50 MB" and 12,345,678 gives "12.35
        // MB".
        String[][] want = {{"clip", "01.50 MB"}, {"movie", "12.35 MB"}};
        for (int i = 0; i < 2; i++) {
            // The FrameLayout parent carries the activity context, so the row layout inflates with
            // its theme; the view type is 0.
            HotdownloadsAdapter.MyRecyclerViewHolder h = ad.onCreateViewHolder(parent, 0);
            ad.onBindViewHolder(h, i);
            assertEquals(want[i][0], h.fileNameTextView.getText().toString());
            assertEquals(want[i][1], h.fileSizePercentageTextView.getText().toString());
        }
    }
}
