package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSplash;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Lets the splash's delay run and starts the activity that it opens. */
    static AppCompatActivity launch(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(MainActivityHot.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashOpensTheBrowsersHomePage() {
        MainActivityHot.webViewArrayList = null;
        AppCompatActivity activity = launch(Robolectric.buildActivity(HotSplash.class).setup().get());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BrowseFragmentHOt);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_browser_home_page).getVisibility());
        assertEquals(1, MainActivityHot.webViewArrayList.size());
    }
}
