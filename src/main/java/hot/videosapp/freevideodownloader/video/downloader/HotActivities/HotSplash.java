/*
 * Splash screen that initializes the Mobile Ads SDK and requests an app open ad. After the ad is
 * dismissed, fails to show or fails to load, it opens MainActivityHot after a short delay and
 * finishes itself. The load callback stores the ad in appOpenAd and shows it at once, so only the
 * ad callbacks move the user on; nothing else in onCreate starts the main screen.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotActivities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import hot.videosapp.freevideodownloader.video.downloader.Appp;
import hot.videosapp.freevideodownloader.video.downloader.R;

public class HotSplash extends AppCompatActivity {
    private Appp.AppOpenAdManager appOpenAdManager;
    boolean isLoadingAd;

    AppOpenAd appOpenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The completion listener is empty, so the load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenAdManager = new Appp.AppOpenAdManager();




        // show an app open ad, then move on to the main screen whether or not it could be shown
        AdRequest request = new AdRequest.Builder().build();
        // Requests a portrait app open ad; all navigation happens inside this callback.
        AppOpenAd.load(this, "ca-app-pub-0000000000000000/0000000000", request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {

                Log.d("AppOpenAdManager", "Ad was loaded.");
                HotSplash.this.appOpenAd = ad;
                HotSplash.this.isLoadingAd = false;
                // The content callback is set before show() so dismissal and show failures reach
                // it.
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();


                        // After a dismissal the main screen opens after 2000 ms; both failure
                        // paths wait 1200 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HotSplash.this, MainActivityHot.class);
                                startActivity(intent);
                                // finish removes the splash, so going back from the main screen
                                // does not return here.
                                finish();
                            }
                        },2000);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HotSplash.this, MainActivityHot.class);
                                startActivity(intent);
                                finish();
                            }
                        },1200);
                    }
                });
                appOpenAd.show(HotSplash.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // A load failure is logged and still leads to the main screen after the same 1200
                // ms delay as a show failure.
                Log.d("AppOpenAdManager", adError.getMessage());
                HotSplash.this.isLoadingAd = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HotSplash.this, MainActivityHot.class);
                        startActivity(intent);
                        finish();
                    }
                },1200);
            }
        });


    }
}
