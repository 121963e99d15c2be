// Stand-in for the Google Mobile Ads SDK, with no ad service.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError.postNoAd(callback::onAdFailedToLoad);
    }

    public abstract void show(Activity activity);
}
