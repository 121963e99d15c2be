/*
 * Saves a Bundle to shared preferences as text and rebuilds it later. saveToPreferences writes the
 * bundle into a Parcel, takes the parcel's marshalled bytes, Base64-encodes them and stores the
 * result under "parcel" in the private "instance" preferences file. restoreFromPreferences reads
 * that string, decodes it and unmarshalls it back into a Bundle. Both methods reach the
 * preferences through the activity passed to the constructor, so it must not be null.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotBundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;

import java.io.ByteArrayOutputStream;

public class HotBundleManager {
    MainActivityHot activity;

    public HotBundleManager(MainActivityHot activity) {
        this.activity = activity;
    }

    /**
     * Any exception while writing or encoding is logged and leaves encodedParcel null, so nothing
     * is written and the earlier saved value stays.
     */
    public void saveToPreferences(Bundle bundle) {
        String encodedParcel = null;
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Copies the parcel's full marshalled contents into the stream, whose byte array is
            // then Base64-encoded.
            bo.write(parcel.marshall(), 0, parcel.marshall().length);
            encodedParcel = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString(), ex);
        } finally {
            // recycle returns the Parcel to the pool on success and on failure, so the parcel must
            // not be touched after this.
            parcel.recycle();
        }
        if (encodedParcel != null) {
            SharedPreferences prefs = activity.getSharedPreferences("instance", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("parcel", encodedParcel);
            // commit writes synchronously and replaces any earlier "parcel" value.
            editor.commit();
        }
    }

    /**
     * Returns null when nothing was saved. Decoding or unmarshalling errors are not caught here
     * and reach the caller, while the finally block still recycles the parcel.
     */
    public Bundle restoreFromPreferences() {
        Bundle restoredBundle = null;
        SharedPreferences prefs = activity.getSharedPreferences("instance", Context.MODE_PRIVATE);
        String encodedParcel = prefs.getString("parcel", null);
        if (encodedParcel != null) {
            Parcel parcel = Parcel.obtain();
            try {
                byte[] data = Base64.decode(encodedParcel, Base64.DEFAULT);
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it is rewound to
                // 0 before readBundle, which would otherwise find nothing to read.
                parcel.setDataPosition(0);
                restoredBundle = parcel.readBundle();
            } finally {
                parcel.recycle();
            }
        }
        return restoredBundle;
    }
}
