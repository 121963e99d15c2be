// Stand-in for the Google Mobile Ads SDK, with no ad service.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(String message) { super(message); }

    // Not in the real SDK: the one answer every load gets here, posted on the main thread.
    public static void postNoAd(Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(new LoadAdError("No ad service")));
    }
}
