/*
 * Shows the preference screen loaded from R.xml.pref_browser and sets each top-level
 * ListPreference's summary to the label of its stored value. Two keys are also copied into static
 * fields of BrowseFragmentHOt: "HomePageKey" into HOME_PAGE, and "downloadLimitKey", parsed as an
 * integer, into DOWNLOAD_LIMIT. These values are applied once when the screen is built. They are
 * applied again for each change the SharedPreferences listener reports for a list preference on
 * this screen. The listener is registered at the end of onCreatePreferences and unregistered in
 * onDestroy.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotFragments;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import hot.videosapp.freevideodownloader.video.downloader.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Called during {@link #onCreate(Bundle)} to supply the preferences for this fragment.
     * Subclasses are expected to call {@link #setPreferenceScreen(PreferenceScreen)} either
     * directly or via helper methods such as {@link #addPreferencesFromResource(int)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     * @param rootKey            If non-null, this preference fragment should be rooted at the
     *                           {@link Preference} with this key.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_browser);

        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // getPreferenceCount counts only direct children of the screen, so list preferences nested
        // inside a category are not visited by this loop.
        int count = preferenceScreen.getPreferenceCount();

        for (int i = 0; i < count; i++) {
            Preference preference = preferenceScreen.getPreference(i);
            if (preference instanceof ListPreference) {
                // A key with no stored value reads as the empty string.
                String value = sharedPreferences.getString(preference.getKey(), "");
                setPreferenceSummary(preference, value);
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * After copying the two keys, finds the position of value among the list's entry values and
     * uses the entry at that position as the summary. For example, with entry values {"1","3"} and
     * value "3", the index is 1 and the second entry becomes the summary. A value not in the list
     * gives -1, which leaves the summary unchanged.
     */
    void setPreferenceSummary(Preference preference, String value){
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            if (listPreference.getKey().equals("HomePageKey")){
                BrowseFragmentHOt.HOME_PAGE = value;

            }else if(listPreference.getKey().equals("downloadLimitKey")){
                // The stored value must be a decimal integer string, since Integer.parseInt throws
                // NumberFormatException for anything else.
                BrowseFragmentHOt.DOWNLOAD_LIMIT = Integer.parseInt(value);
            }

            int prefIndex = listPreference.findIndexOfValue(value);
            if (prefIndex >= 0) {
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys with no preference on this screen give null and are ignored, as are preferences
        // that are not ListPreference.
        Preference preference = findPreference(key);
        if (null != preference) {
            if (!(preference instanceof ListPreference)) {
            } else {
                String value = sharedPreferences.getString(preference.getKey(), "");

                if (preference.getKey().equals("HomePageKey")){
                    BrowseFragmentHOt.HOME_PAGE = value;

                }else if(preference.getKey().equals("downloadLimitKey")){
                    BrowseFragmentHOt.DOWNLOAD_LIMIT = Integer.parseInt(value);
                }
                // setPreferenceSummary writes the same static field again before it updates the
                // summary.
                setPreferenceSummary(preference, value);
            }
        }
    }

    @Override
    public void onDestroy() {
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        // Pairs with the registration at the end of onCreatePreferences; without it, change
        // callbacks could still reach this fragment after it is destroyed.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
