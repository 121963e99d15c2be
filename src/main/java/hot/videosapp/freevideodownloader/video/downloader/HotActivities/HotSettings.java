/*
 * Puts SettingsFragment straight into android.R.id.content, so the activity needs no layout of its
 * own.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotActivities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hot.videosapp.freevideodownloader.video.downloader.HotFragments.SettingsFragment;

/**
 * Shows the browser settings. The action bar's up arrow goes back.
 */
public class HotSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment by itself, and replacing it
        // again here would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support library that the up press was handled.
        onBackPressed();
        return true;
    }
}
