/*
 * Drives the settings screen as a user would, by picking the second entry of the download-limit
 * list. It then checks that the choice is stored in the default shared preferences as "2", shown
 * in the summary, and copied into the static BrowseFragmentHOt.DOWNLOAD_LIMIT. Next it sets that
 * static back to 1 and starts MainActivityHot, which must restore 2 from the stored preference.
 * After each action the test idles the main looper, so that posted work such as showing the dialog
 * and handling the click runs before the next check.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSettings;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void downloadLimitChoiceIsStoredAndReadByTheBrowser() {
        // The first summary check expects the "1 download" state that follows this reset.
        LaunchTest.resetAppState();
        AppCompatActivity a = Robolectric.buildActivity(HotSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment f = (SettingsFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference limit = f.findPreference("downloadLimitKey");
        assertEquals("1 download", limit.getSummary().toString());

        limit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second choice, which the checks below expect to be stored as "2" and
        // summarised as "2 downloads".
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(a).getString("downloadLimitKey", null));
        assertEquals("2 downloads", limit.getSummary().toString());
        assertEquals(2, BrowseFragmentHOt.DOWNLOAD_LIMIT);

        // Lowering the static first shows that starting MainActivityHot reads the limit back from
        // preferences, rather than the old value simply surviving.
        BrowseFragmentHOt.DOWNLOAD_LIMIT = 1;
        Robolectric.buildActivity(MainActivityHot.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, BrowseFragmentHOt.DOWNLOAD_LIMIT);
    }
}
