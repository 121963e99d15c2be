/*
 * Hosts a two-tab downloads screen: a child container that shows either the in-progress list or
 * the completed list, plus a back button and a banner ad. onCreateView puts a progress list in
 * place, loads the banner and starts loading an interstitial, whose callback fills
 * mInterstitialAd. Tapping the completed tab shows that interstitial if it has loaded, then swaps
 * in a new CompletedFragmenthot. Tapping the progress tab swaps in a new Progress_Fragmenthot.
 * Back replaces this whole screen in the activity's fragment_container with BrowseFragmentHOt.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotFragments;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import hot.videosapp.freevideodownloader.video.downloader.R;

public class Fragment_both extends Fragment {
    /**
     * The two tab areas. Each click replaces the content of both_container with a newly created
     * list fragment, so a list is rebuilt from scratch on every tap.
     */
    RelativeLayout progressButton, completedButton;
    private AdView mAdView;
    /**
     * Null until the load callback succeeds, and set back to null on failure; the completed tab
     * checks it before showing an ad.
     */
    private InterstitialAd mInterstitialAd;
    TextView progressUnderline, completedUnderline;
    ImageView back;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentboth, container, false);
        progressButton = view.findViewById(R.id.progress_button);
        completedButton = view.findViewById(R.id.completed_button);
        back = view.findViewById(R.id.back_top);
        progressUnderline = view.findViewById(R.id.belowone);
        completedUnderline = view.findViewById(R.id.belowtwo);

        // Opens on the in-progress list. Transactions go through this fragment's child manager,
        // which targets both_container in this layout, so the lists leave with this screen.
        Progress_Fragmenthot progress_fragment = new Progress_Fragmenthot();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.both_container, progress_fragment);
        // commit is asynchronous, so the progress list attaches after this method returns.
        fragmentTransaction.commit();

        setActionBar();
        mAdView =  view.findViewById(R.id.adView);
        // One AdRequest serves both the banner and the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The load is asynchronous. A tab tap before onAdLoaded finds mInterstitialAd null and
        // just skips the ad.
        InterstitialAd.load(getActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });

        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Progress_Fragmenthot progress_fragment = new Progress_Fragmenthot();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.both_container, progress_fragment);
                fragmentTransaction.commit();
                // progressUnderline marks the in-progress tab as active and completedUnderline the
                // completed tab. Exactly one of them is visible.
                progressUnderline.setVisibility(View.VISIBLE);
                completedUnderline.setVisibility(View.GONE);
            }
        });

        completedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd != null) {
                    // show does not wait for the ad to close, so the tab switch below happens at
                    // once, behind the ad.
                    mInterstitialAd.show(getActivity());
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

                CompletedFragmenthot completed_fragment = new CompletedFragmenthot();
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction  fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.both_container, completed_fragment);
                fragmentTransaction.commit();
                progressUnderline.setVisibility(View.GONE);
                completedUnderline.setVisibility(View.VISIBLE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's fragment manager rather than the child one, because it
                // replaces this whole screen in fragment_container; the enter and exit animations
                // apply to that swap.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter,R.anim.exit).replace(R.id.fragment_container, new BrowseFragmentHOt()).commit();
            }
        });
        return view;
    }

    /**
     * Matches the completed list's action bar setup but sets no title, so the bar keeps its
     * current title until CompletedFragmenthot sets "Downloaded" when shown.
     */
    private void setActionBar() {
        setHasOptionsMenu(true);
        androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();

        if (!actionBar.isShowing()) {
            actionBar.show();

        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
    }
}
