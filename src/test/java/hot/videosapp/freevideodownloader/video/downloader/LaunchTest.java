/*
 * One launch test plus two helpers that other test classes share. resetAppState puts static fields
 * of the activities, fragments and download service back to start values. launch advances the
 * splash's timer and builds the main activity from the intent the splash started. The splash test
 * calls them in that order, then checks that the browser fragment shows its home page with exactly
 * one tab.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotHistActivity;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSplash;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.CompletedFragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Progress_Fragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotService.Downloader_service;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The app's static state outlives a test in one JVM: each test starts from a fresh app. */
    static void resetAppState() {
        MainActivityHot.webViewArrayList = null;
        MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = 0;
        BrowseFragmentHOt.URL_TO_DOWNLOAD = null;
        BrowseFragmentHOt.DOWNLOAD_LIMIT = 1;
        // clear() empties each shared list in place, so any reference already held to it sees the
        // empty list. Each list must be mutable, and none may be null, because List.of throws a
        // NullPointerException on a null element.
        for (List<?> l : List.of(Downloader_service.downloading_file_url, Downloader_service.downloading_file_id,
                Downloader_service.downloading_file_name, Downloader_service.downloading_file_total_size,
                Downloader_service.downloading_file_progress, Downloader_service.downloading_file_status,
                Downloader_service.did_user_paused, HotHistActivity.selectedItemArrayList,
                CompletedFragmenthot.selectedItemArrayList)) l.clear();
        // The chained assignment sets both download counters to 0.
        Downloader_service.total_number_of_downloads = Downloader_service.no_of_running_downloads = 0;
        Progress_Fragmenthot.hotdownloadserviceAdapter = null;
        HotHistActivity.isInActionMode = CompletedFragmenthot.isInActionMode = false;
        HotHistActivity.totalSelectedCount = CompletedFragmenthot.totalSelectedCount = 0;
    }

    /** Lets the splash's delay run and starts the activity that it opens. */
    static AppCompatActivity launch(Activity splash) {
        // The 1200 ms of looper time must cover the splash's delay; otherwise no activity has been
        // started yet and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // Robolectric does not start the next activity by itself, so the intent the splash sent is
        // passed in here so the main activity sees its action and extras.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(MainActivityHot.class, next).setup().get();
        // Lets the fragment transactions and UI work posted during setup run before the caller
        // asserts on the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashOpensTheBrowsersHomePage() {
        resetAppState();
        AppCompatActivity activity = launch(Robolectric.buildActivity(HotSplash.class).setup().get());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BrowseFragmentHOt);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        // A fresh launch is expected to leave exactly one tab in the static tab list.
        assertEquals(1, MainActivityHot.webViewArrayList.size());
    }
}
