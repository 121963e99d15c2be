package hot.videosapp.freevideodownloader.video.downloader.HotFragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotHistActivity;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSettings;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotInterface.WebViewCallBacks;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.VimeoDownloadFileData;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.VimeoDownloadFileSubData;
import hot.videosapp.freevideodownloader.video.downloader.HotService.Downloader_service;
import hot.videosapp.freevideodownloader.video.downloader.HotTiktok.TikActivityHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotTwitter.TwitterActivity;
import hot.videosapp.freevideodownloader.video.downloader.HotUtils.NetworkUtils;
import hot.videosapp.freevideodownloader.video.downloader.HotViews.MyWebView;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class BrowseFragmentHOt extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, WebViewCallBacks {

    /**
     * Shown while a page loads. updateProgress fills it, and it is hidden again in
     * pageLoadingFinished and on the home page.
     */
    private ProgressBar loadPageProgressBar;
    ImageView sidemenu, saved_btn;
    NavigationView main_navigation;
    /**
     * Host activity, assigned in bindAndInitializeData. Every toast, dialog and system-service
     * lookup below reads it, so it is null until onCreateView has bound the views.
     */
    private Context context;
    /**
     * Tab-switch item of the options menu. It is assigned in onPrepareOptionsMenu just before
     * setTabsChooserBackGround reads it.
     */
    private MenuItem tabsMenuItem;
    /**
     * Search layout placed in the action bar by setActionBar. It holds both searchUrlEditText and
     * the refresh button, so it must exist before bindAndInitializeData looks them up.
     */
    private View mCustomView;
    DrawerLayout drawer;
    private EditText searchUrlEditText;
    private RelativeLayout downloadButtonBackground;
    private ImageButton downloadButton;
    /**
     * Static URL of the last detected video, or of a numeric Vimeo page, and null when nothing is
     * offered. It is cleared when a new page starts with the button showing, after
     * enqueueDownload, at the end of VimeoAsyncTask and in onDestroy.
     */
    public static String URL_TO_DOWNLOAD;
    private FrameLayout webViewContainer;
    /**
     * Request code for the storage permission request. onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int WRITE_FILE_CODE = 1000;
    private static final int WRITE_EXTERNAL_STORAGE_PERMITTION_CODE = 2;
    /**
     * Active tab. It is also the entry at MainActivityHot.ACTIVE_WEB_VIEW_NUMBER in the shared tab
     * list, and it is set to null in onDestroy while the list keeps the web view.
     */
    public static MyWebView currentwebView;
    /**
     * Holds the URL when enqueueDownload had to ask for permission, so onRequestPermissionsResult
     * can replay it after a grant.
     */
    String URL_FOR_PENDING_DOWNLOAD_DUE_TO_PERMITTION_REQUEST = null;
    /**
     * Shows a cross while a page loads and a refresh arrow otherwise. What a click does depends on
     * pageIsLoaded and pageIsLoading.
     */
    private ImageButton refreshCancelClearImageButton;
    private LinearLayout homePageLinearLayout;
    public static boolean isDownloadButtonShown;
    /**
     * These two flags are flipped as a pair by pageLoadingStarted and pageLoadingFinished. Both
     * start false, so the refresh button does nothing until the first load callback arrives.
     */
    private boolean pageIsLoading = false;
    private boolean pageIsLoaded = false;
    private boolean stateRestored = false;
    /**
     * Stays null until the load callback in onCreateView fills it, and is reset to null when
     * loading fails. The download click shows the ad only when it is not null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * onPrepareOptionsMenu compares this string with the tab's current user agent to decide
     * whether the desktop item is checked.
     */
    private static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) " +
                    "Gecko/20100101 Firefox/40.1";
    /**
     * Kept in step with the HomePageKey preference, both in onCreateView and in
     * onSharedPreferenceChanged.
     */
    public static String HOME_PAGE = "https://www.google.com";
    /**
     * Parsed from the downloadLimitKey string preference each time the view is created. It is not
     * refreshed by onSharedPreferenceChanged.
     */
    public static int DOWNLOAD_LIMIT = 1;



    /**
     * Builds the browser screen in a fixed order. Preferences are read, the action bar and views
     * are bound, and ads start loading. Then one of the start-up tab cases is chosen, the saved
     * and download buttons are wired, and finally the fragment is registered with the active web
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The limit is stored as a string with a default of "1". A value that is not a number
        // makes Integer.parseInt throw NumberFormatException here.
        String download_limit = sharedPreferences.getString("downloadLimitKey", "1");
        if(download_limit != null)
            DOWNLOAD_LIMIT = Integer.parseInt(download_limit);

        HOME_PAGE = sharedPreferences.getString("HomePageKey", "https://www.google.com");
        // Paired with the unregister call in onDestroy, so a destroyed fragment receives no
        // further preference changes.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        final View layout = inflater.inflate(R.layout.fragment_browse, container, false);
        Bundle data = getArguments();
        // setActionBar has to come first, because it inflates mCustomView, which
        // bindAndInitializeData then searches for the URL bar and refresh button.
        setActionBar();
        bindAndInitializeData(layout);
        attachListeners();


        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously. The download button reads mInterstitialAd at click time, so clicks
        // made before the callback simply skip the ad.
        InterstitialAd.load(getActivity(),"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("ContentValues", loadAdError.toString());
                        mInterstitialAd = null;
                    }

                });
        // Uses context, which bindAndInitializeData has already set. The loaded native ad is drawn
        // into the my_template view of this fragment's layout.
        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {

                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        TemplateView template = layout.findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(ad);

                    }

                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());




        // There are four start-up cases. An "addNewTab" argument creates a tab (and the list on
        // first start) and loads "url" if one is given, otherwise shows the home page. Otherwise a
        // null list means first start: create the first tab. An empty list means no tabs are
        // left: create a fresh tab on the home page. Any other case re-attaches the active tab.
        boolean addNewTab = data != null && data.getBoolean("addNewTab", false);
        // Creating the list here means a first start with addNewTab skips the first-start branch
        // below and reaches the addNewTab branch, so a passed "url" is honored.
        if (MainActivityHot.webViewArrayList == null && addNewTab)
            MainActivityHot.webViewArrayList = new ArrayList<>();
        if (MainActivityHot.webViewArrayList == null) { //First Start
            MainActivityHot.webViewArrayList = new ArrayList<>();
            // Adds tab 0, attaches it and shows the home page panel.
            initialize();

        } else if (MainActivityHot.webViewArrayList.size() == 0 && !addNewTab) {
            webViewContainer.removeView(currentwebView);
            currentwebView = createNewWebView();
            MainActivityHot.webViewArrayList.add(currentwebView);
            // A new tab is always appended, so its index is size minus one. For example, adding to
            // a list of three tabs makes the active number 3.
            MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = MainActivityHot.webViewArrayList.indexOf(currentwebView);
            webViewContainer.addView(currentwebView, 0);
            // The fresh tab starts on the home page panel with the web view container hidden.
            webViewContainer.setVisibility(View.GONE);
            homePageLinearLayout.setVisibility(View.VISIBLE);
            initHomepage();

        } else if (addNewTab) {
            webViewContainer.removeView(currentwebView);
            currentwebView = createNewWebView();
            MainActivityHot.webViewArrayList.add(currentwebView);
            MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = MainActivityHot.webViewArrayList.indexOf(currentwebView);
            webViewContainer.addView(currentwebView, 0);
            currentwebView.requestFocus();
            // An "url" argument opens that page directly in the new tab, and without one the home
            // page panel is shown.
            if (data.containsKey("url")) {
                currentwebView.loadUrl(data.getString("url"));
            } else {
                webViewContainer.setVisibility(View.GONE);
                homePageLinearLayout.setVisibility(View.VISIBLE);
                initHomepage();
            }

        } else {
            // Reattaches the active tab from the shared list. It is detached from any old parent
            // first, because a View can have only one parent and addView throws
            // IllegalStateException otherwise.
            currentwebView = MainActivityHot.webViewArrayList.get(MainActivityHot.ACTIVE_WEB_VIEW_NUMBER);
            if (currentwebView.getParent() != null) {
                ((ViewGroup) currentwebView.getParent()).removeView(currentwebView);
            }
            // A reattached tab is treated as already loaded, so the refresh button reloads it
            // instead of trying to stop it.
            refreshCancelClearImageButton.setImageResource(R.drawable.ic_refresh_black_24dp);
            pageIsLoading = false;
            pageIsLoaded = true;
            webViewContainer.addView(currentwebView, 0);
            // "about:blank" marks a tab that is sitting on the home page panel, the same marker
            // that initHomepage loads.
            if (currentwebView.getOriginalUrl().equals("about:blank")) {
                webViewContainer.setVisibility(View.GONE);
                homePageLinearLayout.setVisibility(View.VISIBLE);
                initHomepage();
            } else {
                searchUrlEditText.setText(currentwebView.getUrl());
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }

        // Replaces this fragment with Fragment_both using the enter and exit animations.
        saved_btn=layout.findViewById(R.id.saved_btn);
        saved_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                   getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter,R.anim.exit).replace(R.id.fragment_container, new Fragment_both()).commit();
                }
        });


        // Download flow. Connectivity is checked first, then the interstitial is shown if one is
        // ready, and then Vimeo pages and direct video URLs are handled separately. The download
        // starts right after the ad call and does not wait for the ad to close.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected())
                {
                    if (mInterstitialAd != null)
                        mInterstitialAd.show(getActivity());
                    else
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");


                    if (URL_TO_DOWNLOAD != null)
                    {
                        // Text after the last slash. For example, a Vimeo page ending in
                        // "/76979871" yields "76979871", which matches \d+ and starts
                        // VimeoAsyncTask, while one ending in "/watch" does not match and nothing
                        // happens.
                        String lastPathSegment = URL_TO_DOWNLOAD.substring(URL_TO_DOWNLOAD.lastIndexOf("/") + 1);

                        if (URL_TO_DOWNLOAD.contains("vimeo.com"))
                        {
                            if (lastPathSegment.matches("\\d+"))
                            {
                                new VimeoAsyncTask().execute(URL_TO_DOWNLOAD);
                            }
                        }
                        else
                        {

                            final EditText editText = new EditText(context);
                            editText.setMaxLines(1);
                            editText.setSingleLine();
                            editText.setHorizontallyScrolling(true);
                            // The guessed name is offered without its extension. For a URL ending
                            // in "/clip.mp4" the guess is "clip.mp4", so the field shows "clip".
                            String file_nmae = URLUtil.guessFileName(URL_TO_DOWNLOAD, null, MimeTypeMap.getFileExtensionFromUrl(URL_TO_DOWNLOAD));
                            editText.setText(file_nmae.subSequence(0, file_nmae.lastIndexOf(".")));
                            new AlertDialog.Builder(context)
                                    .setTitle("Download Video")
                                    .setMessage("Are you sure you want to download?")
                                    .setView(editText)
                                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String name = editText.getText().toString().trim();
                                            // An empty name still downloads. enqueueDownload then
                                            // adds no videoName extra, and the service picks the
                                            // name.
                                            if (name == null || TextUtils.isEmpty(name)) {
                                                Toast.makeText(context, "Empty name cannot be Applied", Toast.LENGTH_SHORT).show();
                                                enqueueDownload(URL_TO_DOWNLOAD, "");
                                            } else {
                                                // Dots are swapped for dashes, so "my.clip" becomes
                                                // "my-clip" and the typed text cannot add its own
                                                // extension.
                                                name = name.replace(".", "-");
                                                enqueueDownload(URL_TO_DOWNLOAD, name);

                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                    else
                        {
                        // Reached when no video has been detected on the page, or the last one was
                        // already consumed.
                        Toast.makeText(context, "Something went Wrong Try again", Toast.LENGTH_SHORT).show();
                    }
                    }

                else
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });

        // Tabs outlive fragment instances, so the active web view is pointed at this instance to
        // route its callbacks here and not to a destroyed fragment.
        currentwebView.setCurruntInstanceOfBrowserFragment(BrowseFragmentHOt.this);
        return layout;
    }

    /**
     * Wires the action bar refresh button, the URL bar, the side drawer toggle and the drawer's
     * navigation items.
     */
    private void attachListeners() {
        refreshCancelClearImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentwebView != null) {
                    // A loaded page is reloaded. A loading page is stopped and marked loaded, so
                    // the next click reloads it. Before any load callback, both flags are false
                    // and the click does nothing.
                    if (pageIsLoaded) {
                        currentwebView.reload();
                    } else if (pageIsLoading) {
                        currentwebView.stopLoading();
                        pageIsLoaded = true;
                        pageIsLoading = false;
                        refreshCancelClearImageButton.setImageResource(R.drawable.ic_refresh_black_24dp);
                    }
                }

            }
        });
        searchUrlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is handled. Any other action returns false so the platform
                // can process it.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        if (TextUtils.isEmpty(searchUrlEditText.getText().toString().trim())) {
                            Toast.makeText(context, "please put the  URL first", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            String url = searchUrlEditText.getText().toString().trim();
                            // Turns typed text into a web address or a search query, as traced in
                            // buildUrl.
                            url = buildUrl(url);
                            currentwebView.loadUrl(url);
                            // Reveals the web view if the home page panel was showing, and brings
                            // back the action bar that initHomepage hid.
                            if (!webViewContainer.isShown())
                                webViewContainer.setVisibility(View.VISIBLE);
                            if (homePageLinearLayout.isShown()) {
                                homePageLinearLayout.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                currentwebView.requestFocus();
                            }
                        }

                    }
                    else{
                        Snackbar.make(v,"No Internet Connection",Snackbar.LENGTH_SHORT).show();

                    }

                        // The keyboard is hidden and focus cleared whether or not a page was
                        // loaded, including after the empty-text toast and the no-connection
                        // snackbar.
                        hideKeyBoardEdt(searchUrlEditText);
                    searchUrlEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });


        sidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is anchored to the right edge, so the toggle both checks and moves
                // the right side.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }            }
        });

        main_navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // The drawer is closed before the item runs, so it is not left open behind a
                // started activity.
                drawer.closeDrawers();

                switch (item.getItemId()) {
                    case R.id.share:
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            // Add data to the intent, the receiving app will decide what to do with it.
                            share.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                            share.putExtra(Intent.EXTRA_SUBJECT, "Video Downloader");
                            // The shared text is the store page link built from this app's package
                            // name.
                            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                            startActivity(Intent.createChooser(share, "Share this app via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case R.id.privacypolicy:
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse("https://privacy.example/privacy-policy.html"));
                        startActivity(in);

                        break;
                    case R.id.rate:
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        startActivity(i);

                        break;
                }
                // Returns true for every item, including ids not listed in the switch.
                return true;
            }
        });

    }

    /**
     * Looks up the views that live in the fragment layout and in mCustomView, and sets context.
     * Both setActionBar and layout inflation must already have happened.
     */
    private void bindAndInitializeData(View layout) {
        context = getActivity();
        searchUrlEditText = mCustomView.findViewById(R.id.et_url_to_load);
        webViewContainer = layout.findViewById(R.id.web_view_container);
        loadPageProgressBar = layout.findViewById(R.id.pb_page_loading);
        refreshCancelClearImageButton = mCustomView.findViewById(R.id.ib_browse_search_stop_refresh_clear);
        downloadButtonBackground = layout.findViewById(R.id.download_btn);
        downloadButton = layout.findViewById(R.id.download_btn_arrow);
        homePageLinearLayout = layout.findViewById(R.id.layout_browser_home_page);


        sidemenu = layout.findViewById(R.id.sidemenu);
        drawer = layout.findViewById(R.id.drawer);
        main_navigation = layout.findViewById(R.id.main_navigation);
        // A null tint list keeps the drawer item icons in their own colors instead of the theme
        // tint.
        main_navigation.setItemIconTintList(null);

    }

    /**
     * Resets the static download state, so a later instance does not show a stale button or URL.
     * Only the reference to the active tab is dropped; the tab list keeps its web views.
     */
    @Override
    public void onDestroy() {
        currentwebView = null;
        isDownloadButtonShown = false;
        downloadButtonBackground.setVisibility(View.GONE);
        URL_TO_DOWNLOAD = null;

        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(BrowseFragmentHOt.this);

        super.onDestroy();
    }

    /**
     * Replaces the action bar's title and home icon with the search layout. It also enables the
     * options menu so that onCreateOptionsMenu is called.
     */
    private void setActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar;
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.search_layout_in_action_bar, null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // showPopup inflates this same menu resource on the home page panel, where the action bar
        // is hidden.
        inflater.inflate(R.menu.browser_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The desktop item is checked only when the active tab currently uses DESKTOP_USER_AGENT.
        if (currentwebView != null && DESKTOP_USER_AGENT.equals(currentwebView.getSettings().getUserAgentString())) {
            menu.findItem(R.id.nav_browser_desktop_version).setChecked(true);

        }

        // Make the overflow menu show its item icons
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(),
                        "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }

        // Must be assigned before setTabsChooserBackGround, which sets this item's icon.
        tabsMenuItem = menu.findItem(R.id.nav_switch_tab);

        setTabsChooserBackGround();

        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Picks the tab-count icon from the size of the shared list. Sizes 0 and 1 both use tab_1,
     * sizes 2 to 9 use their own icon, and 10 or more use tab_9plus; for example, 12 tabs show
     * tab_9plus. It returns early if the list has not been created yet.
     */
    private void setTabsChooserBackGround() {

        if(MainActivityHot.webViewArrayList == null)
            return;
        switch (MainActivityHot.webViewArrayList.size()) {
            case 0:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_1));
                break;
            case 1:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_1));
                break;
            case 2:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_2));
                break;
            case 3:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_3));
                break;
            case 4:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_4));
                break;
            case 5:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_5));
                break;
            case 6:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_6));
                break;
            case 7:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_7));
                break;
            case 8:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_8));
                break;
            case 9:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_9));
                break;
            default:
                tabsMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.tab_9plus));
                break;

        }
    }

    /**
     * Handles action bar menu items. showPopup repeats most of these cases for the home page
     * panel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_switch_tab:
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter,R.anim.exit)
                        .replace(R.id.fragment_container, new ChooseTabsFragmentHOT())
                        .commit();

                break;

            case R.id.nav_browser_Home_page:
                if (currentwebView !=null )
                {
                    // The tab is already on the home page, so nothing needs to change.
                    if (currentwebView.getOriginalUrl().equals("about:blank")) {
                        return true;
                    }
                    webViewContainer.setVisibility(View.GONE);
                    homePageLinearLayout.setVisibility(View.VISIBLE);
                    initHomepage();
                    searchUrlEditText.setText("");
                }
                else {
                    Toast.makeText(context, "Something went Wrong Reload the page", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.nav_browser_desktop_version:
                // Toggles between a mobile and a desktop user agent. The reload makes the page
                // fetch again under the new agent.
                if (item.isChecked()) {
                    item.setChecked(false);
                    currentwebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
                    currentwebView.reload();
                } else {
                    item.setChecked(true);
                    currentwebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
                    currentwebView.reload();
                }
                break;
            case R.id.nav_browser_add_new_tab:
                // Same steps as the addNewTab start-up case without a url. invalidateOptionsMenu
                // re-runs onPrepareOptionsMenu, so the tab icon counts the new tab.
                webViewContainer.removeView(currentwebView);
                currentwebView = createNewWebView();
                MainActivityHot.webViewArrayList.add(currentwebView);
                MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = MainActivityHot.webViewArrayList.indexOf(currentwebView);
                webViewContainer.addView(currentwebView, 0);
                currentwebView.requestFocus();
                webViewContainer.setVisibility(View.GONE);
                homePageLinearLayout.setVisibility(View.VISIBLE);
                initHomepage();
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.nav_browser_history:
                startActivity(new Intent(context, HotHistActivity.class));
                // Finishes the host activity after starting the history screen.
                getActivity().finish();
                break;
            case R.id.nav_browser_settings:
                startActivity(new Intent(getActivity(), HotSettings.class));
                break;
            case R.id.nav_browser_find_in_page:
                // Opens the web view's find-in-page bar with an empty query.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    currentwebView.showFindDialog("", true);
                break;
            case R.id.nav_browser_forward:
                if (currentwebView != null && currentwebView.canGoForward()) {
                    currentwebView.goForward();
                } else {
                    Toast.makeText(context, "Already on last page", Toast.LENGTH_SHORT).show();
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First-start path. It creates tab 0, makes it the active tab and shows the home page panel
     * over it.
     */
    private void initialize() {

        MainActivityHot.webViewArrayList.add(createNewWebView()); //Making first webView Object and storin in the arraylist.
        currentwebView = MainActivityHot.webViewArrayList.get(0);
        webViewContainer.addView(currentwebView, 0);
        webViewContainer.setVisibility(View.GONE);
        homePageLinearLayout.setVisibility(View.VISIBLE);
        initHomepage();
    }


    /**
     * Puts the active tab on "about:blank", the marker other methods check for the home page
     * state. It then hides the progress bar and action bar and wires the home panel's controls.
     * Calling it again replaces the listeners rather than adding more, because each setter keeps
     * only one listener.
     */
    private void initHomepage() {

        // A tab with no page yet has a null original URL, so it also gets "about:blank" loaded.
        if (currentwebView.getOriginalUrl() == null || !currentwebView.getOriginalUrl().equals("about:blank")) {
            currentwebView.loadUrl("about:blank");
        }
        loadPageProgressBar.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        ImageView chooseWindowImageButton = homePageLinearLayout.findViewById(R.id.ib_home_page_tabs);
        // Shows the tab-count icon, using the same size mapping as setTabsChooserBackGround.
        setHomePageTab(chooseWindowImageButton);
        chooseWindowImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter,R.anim.exit)
                        .replace(R.id.fragment_container, new ChooseTabsFragmentHOT())
                        .commit();
            }
        });
        ImageButton settingsImageButton = homePageLinearLayout.findViewById(R.id.ib_home_page_settings);
        settingsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HotSettings.class));
            }
        });
        ImageButton optionsMenuImageButton = homePageLinearLayout.findViewById(R.id.ib_home_page_menu);
        optionsMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        final EditText searchHomePageUrlEditText = homePageLinearLayout.findViewById(R.id.et_home_page_seach);
        searchHomePageUrlEditText.setText("");
        // Behaves like the action bar URL bar, but loads through hideHomePageAndloadUrl, which
        // also swaps the panel for the web view.
        searchHomePageUrlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        if (TextUtils.isEmpty(searchHomePageUrlEditText.getText().toString().trim())) {
                            Toast.makeText(context, "please put the  URL first", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            String url = searchHomePageUrlEditText.getText().toString().trim();
                            url = buildUrl(url);
                            hideHomePageAndloadUrl(url);
                            if (!webViewContainer.isShown())
                                webViewContainer.setVisibility(View.VISIBLE);
                            if (homePageLinearLayout.isShown()) {
                                homePageLinearLayout.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                                currentwebView.requestFocus();
                            }
                        }

                    }
                    else{
                        Snackbar.make(v,"No Internet Connection",Snackbar.LENGTH_SHORT).show();

                    }
                    hideKeyBoardEdt(searchHomePageUrlEditText);
                    searchHomePageUrlEditText.clearFocus();
                    return true;
                }
                return false;
            }
        });
       // Clears the action bar URL bar, so it does not show the previous site while the home page
       // is up.
       searchUrlEditText.setText("");
        // Each site shortcut loads its fixed address into the active tab and leaves the home
        // panel.
        homePageLinearLayout.findViewById(R.id.ll_home_page_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHomePageAndloadUrl("https://www.facebook.com/");
            }
        });

        homePageLinearLayout.findViewById(R.id.ll_home_page_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHomePageAndloadUrl("https://www.instagram.com/");
            }
        });

        homePageLinearLayout.findViewById(R.id.ll_home_page_vimeo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHomePageAndloadUrl("https://vimeo.com/watch");
            }
        });
        homePageLinearLayout.findViewById(R.id.imdb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHomePageAndloadUrl("https://www.imdb.com");
            }
        });
        homePageLinearLayout.findViewById(R.id.bitchut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHomePageAndloadUrl("https://www.bitchute.com");
            }
        });

        homePageLinearLayout.findViewById(R.id.tiktok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TikTok and Twitter are handled in separate activities, not in this browser.
                startActivity(new Intent(getActivity(), TikActivityHOt.class));

            }
        });

        homePageLinearLayout.findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), TwitterActivity.class));

            }
        });

    }

    /**
     * Sets the home page tab button image from the tab count, using the same mapping as
     * setTabsChooserBackGround.
     */
    private void setHomePageTab(ImageView tabCounts) {

        if(MainActivityHot.webViewArrayList == null)
            return;
        switch (MainActivityHot.webViewArrayList.size()) {
            case 0:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_1));
                break;
            case 1:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_1));
                break;
            case 2:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_2));
                break;
            case 3:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_3));
                break;
            case 4:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_4));
                break;
            case 5:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_5));
                break;
            case 6:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_6));
                break;
            case 7:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_7));
                break;
            case 8:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_8));
                break;
            case 9:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_9));
                break;
            default:
                tabCounts.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.tab_9plus));
                break;

        }
    }

    /**
     * Options menu for the home page panel, where the action bar menu is hidden. Unlike
     * onOptionsItemSelected, its home page case does not skip a tab that is already on
     * "about:blank".
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.browser_options_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.nav_switch_tab:
                        getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.enter,R.anim.exit)
                                .replace(R.id.fragment_container, new ChooseTabsFragmentHOT())
                                .commit();

                        break;

                    case R.id.nav_browser_Home_page:
                        if (currentwebView != null) {
                            webViewContainer.setVisibility(View.GONE);
                            homePageLinearLayout.setVisibility(View.VISIBLE);
                            initHomepage();
                            searchUrlEditText.setText("");
                        }
                        else {
                            Toast.makeText(context, "Something went Wrong Reload the page", Toast.LENGTH_SHORT).show();

                        }

                        break;

                    case R.id.nav_browser_desktop_version:
                        if (item.isChecked()) {
                            item.setChecked(false);
                            currentwebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36");
                            currentwebView.reload();
                        } else {
                            item.setChecked(true);
                            currentwebView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
                            currentwebView.reload();
                        }
                        break;
                    // Same new-tab steps as in onOptionsItemSelected.
                    case R.id.nav_browser_add_new_tab:
                        webViewContainer.removeView(currentwebView);
                        currentwebView = createNewWebView();
                        MainActivityHot.webViewArrayList.add(currentwebView);
                        MainActivityHot.ACTIVE_WEB_VIEW_NUMBER = MainActivityHot.webViewArrayList.indexOf(currentwebView);
                        webViewContainer.addView(currentwebView, 0);
                        currentwebView.requestFocus();
                        webViewContainer.setVisibility(View.GONE);
                        homePageLinearLayout.setVisibility(View.VISIBLE);
                        initHomepage();
                        getActivity().invalidateOptionsMenu();
                        break;
                    case R.id.nav_browser_history:
                        startActivity(new Intent(context, HotHistActivity.class));
                        getActivity().finish();
                        break;
                    case R.id.nav_browser_settings:
                        startActivity(new Intent(getActivity(), HotSettings.class));
                        break;
                    case R.id.nav_browser_find_in_page:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            currentwebView.showFindDialog("", true);
                        break;
                    case R.id.nav_browser_forward:
                        if (currentwebView != null && currentwebView.canGoForward()) {
                            currentwebView.goForward();
                        } else {
                            Toast.makeText(context, "Already on last page", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
                // Returns true for every item, so the popup treats each click as handled.
                return true;
            }
        });
    }


    /**
     * Starts the load and switches the screen from the home panel to the web view with the action
     * bar shown. Progress starts at 10 so the bar shows movement before the first updateProgress
     * call.
     */
    private void hideHomePageAndloadUrl(String url) {
        currentwebView.loadUrl(url);
        currentwebView.requestFocus();
        searchUrlEditText.setText(url);
        loadPageProgressBar.setVisibility(View.VISIBLE);
        loadPageProgressBar.setProgress(10);
        homePageLinearLayout.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Guesses a MIME type from the URL's file extension only, without fetching anything. For
     * example, ".../b.mp4" gives "mp4" and then "video/mp4". An unknown extension gives null,
     * which callers treat as not a video.
     */
    public static String getMimeType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private String buildUrl(String url) {

        String fullUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            fullUrl = "http://" + url;
        }
        Pattern urlPattern = Patterns.WEB_URL;
        boolean isUrl = urlPattern.matcher(fullUrl).matches();

        if (isUrl) {

            return fullUrl;
        } else {
            // Not a web address: search for the typed text instead
            return "https://www.google.com/search?q=" + Uri.encode(url);
        }
    }

    /**
     * A view that is not attached has no window token, and then the keyboard is left as it is.
     */
    public void hideKeyBoardEdt(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (editText.getWindowToken() != null)
        {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    /**
     * Pauses only the active tab's web view along with the fragment; other tabs in the list are
     * not paused here.
     */
    @Override
    public void onPause()
    {
        super.onPause();


        if (currentwebView != null)
        {
            currentwebView.onPause();
        }
    }

    /**
     * Resumes the active tab that onPause paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (currentwebView != null)
        {
            currentwebView.onResume();
        }
    }

    private void enqueueDownload(String resourceURL, String videoName)
    {
        // Without this permission (READ_MEDIA_VIDEO from Android 13 on, READ_EXTERNAL_STORAGE
        // before), the URL is kept for onRequestPermissionsResult and the typed name is not kept.
        // A download resumed after the grant therefore always runs with an empty name.
        if (ContextCompat.checkSelfPermission(getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
        {
            // The service's list of URLs in progress is checked first, so pressing download twice
            // for the same URL shows a toast instead of starting a second download.
            boolean startDwonload=true;

            if(Downloader_service.downloading_file_url !=null)
            {
               for(String a:Downloader_service.downloading_file_url)
               {
                   if (TextUtils.equals(a , resourceURL))
                   {
                       startDwonload=false;
                       Toast.makeText(context, "this file is Already downlaoding", Toast.LENGTH_SHORT).show();
                       break;
                   }
               }
            }

            if (startDwonload)
            {
                Intent i = new Intent(getActivity(), Downloader_service.class);
                // The videoName extra is added only for a non-empty name; the URL always goes
                // under "key".
                if (!videoName.isEmpty())
                {
                    i.putExtra("videoName", videoName);
                }
                i.putExtra("key", resourceURL);

                getActivity().startService(i);
                Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();

            }
        }
        else{
            URL_FOR_PENDING_DOWNLOAD_DUE_TO_PERMITTION_REQUEST=resourceURL;
                requestStorageWritePermittion();
        }
        // Runs on every path, whether the download started, was a duplicate or is waiting for
        // permission. This hides the button and clears the candidate URL.
        URL_TO_DOWNLOAD = null;
        isDownloadButtonShown = false;
        downloadButtonBackground.setVisibility(View.GONE);

    }

    /**
     * Asks for the storage and media permissions under WRITE_FILE_CODE. A rationale dialog is
     * shown first when the platform says one is due. Cancelling that dialog leaves the pending URL
     * set but requests nothing.
     */
    private void requestStorageWritePermittion()
    {

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),  Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                    .setTitle("Write Permittion required")
                    .setMessage("To write downlaoded Video in storage we need write permittions")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, WRITE_FILE_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}, WRITE_FILE_CODE);
        }
    }
    /**
     * Only the WRITE_FILE_CODE request is handled. Results come in request order: the first,
     * READ_EXTERNAL_STORAGE, decides below Android 13 and the third, READ_MEDIA_VIDEO, from 13 on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After a grant, the pending URL is downloaded again with an empty name. A denial does
        // nothing further.
        if (requestCode == WRITE_FILE_CODE) {
            if (grantResults.length > 0 && grantResults[Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? 2 : 0] == PackageManager.PERMISSION_GRANTED) {
                if(URL_FOR_PENDING_DOWNLOAD_DUE_TO_PERMITTION_REQUEST !=null)
                enqueueDownload(URL_FOR_PENDING_DOWNLOAD_DUE_TO_PERMITTION_REQUEST, "");
                else
                    Toast.makeText(context, "Permition Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Each new tab gets this fragment as its callback target when it is built. Reused tabs are
     * re-pointed in onCreateView.
     */
    private MyWebView createNewWebView() {
        return new MyWebView(getActivity(), BrowseFragmentHOt.this);
    }

    /**
     * Called as the page loads, with the progress value the web view reports. The icon is switched
     * to the cross only while pageIsLoading is true.
     */
    @Override
    public void updateProgress(int progress) {
        if (pageIsLoading)
            refreshCancelClearImageButton.setImageResource(R.drawable.ic_cross_loading_clear_text);
        loadPageProgressBar.setProgress(progress);

    }

    /**
     * Handles download requests from the page. A URL whose extension maps to a video MIME type
     * becomes the new candidate, replacing any earlier one, and the green button is shown with a
     * shake animation. Other types are ignored.
     */
    @Override
    public void downLoadListenerCalled(String url, String userAgent, long contentLength) {

        String type = getMimeType(url);
        if (type != null && type.contains("video")) {
            if (URL_TO_DOWNLOAD == null || URL_TO_DOWNLOAD != null) {
                URL_TO_DOWNLOAD = url;
                downloadButtonBackground.setVisibility(View.VISIBLE);
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_green);
                downloadButtonBackground.startAnimation(shakeAnimation);
            }
        }
    }

    /**
     * Checks every resource the page loads. Resources on or from Vimeo are skipped here, because
     * Vimeo downloads are detected from the page address in pageLoadingFinished.
     */
    @Override
    public void onLoadResourceCalled(WebView view, String url)
    {
        if (view.getUrl().toString().contains("vimeo.com") || url.contains("vimeo.com"))
        {
        }
        else
        {

            String type = getMimeType(url);
            System.out.println("MIME TYPe = " + type);
            // For example, ".../clip.mp4" maps to video/mp4 and reveals the button, while
            // ".../style.css" maps to text/css and is ignored. The last matching resource wins.
            if (type != null && type.contains("video"))
            {
                if (URL_TO_DOWNLOAD == null || URL_TO_DOWNLOAD != null) {
                    URL_TO_DOWNLOAD = url;
                    downloadButtonBackground.setVisibility(View.VISIBLE);
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_green);
                    downloadButtonBackground.startAnimation(shakeAnimation);
                }
            }
        }
    }


    @Override
    public void pageLoadingFinished(WebView view, String url) {
        // Only the active tab's numeric Vimeo pages are considered. For example, a page ending in
        // "/76979871" stores the finished URL as the candidate, which the download click then
        // sends to VimeoAsyncTask.
        if (currentwebView != null && view.equals(currentwebView) && view.getUrl().contains("vimeo.com/")) {
            String lastPathSegment = view.getUrl().substring(view.getUrl().lastIndexOf("/") + 1);
            if (lastPathSegment.matches("\\d+")) {
                if (URL_TO_DOWNLOAD == null || URL_TO_DOWNLOAD != url) {
                    if (URL_TO_DOWNLOAD != null && URL_TO_DOWNLOAD != url) {
                        URL_TO_DOWNLOAD = url;
                        downloadButtonBackground.setVisibility(View.VISIBLE);
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_green);
                        downloadButtonBackground.startAnimation(shakeAnimation);
                    } else {
                        URL_TO_DOWNLOAD = url;
                        downloadButtonBackground.setVisibility(View.VISIBLE);
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        downloadButtonBackground.setBackgroundResource(R.drawable.browser_download_btn_bg_green);
                        downloadButtonBackground.startAnimation(shakeAnimation);
                    }

                }
            }
        }
        // The load state below is updated for every finished page, not only Vimeo ones, and the
        // URL bar shows the final address.
        pageIsLoading = false;
        refreshCancelClearImageButton.setImageResource(R.drawable.ic_refresh_black_24dp);
        pageIsLoaded = true;
        searchUrlEditText.setText(url);
        if (loadPageProgressBar.isShown()) {
            loadPageProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen for a new load. The cross icon is shown, progress starts at 0, and a
     * visible download button is hidden together with its URL, so a candidate never carries over
     * to the next page.
     */
    @Override
    public void pageLoadingStarted(String url, Bitmap icon) {
        pageIsLoading = true;
        refreshCancelClearImageButton.setImageResource(R.drawable.ic_cross_loading_clear_text);
        pageIsLoaded = false;
        loadPageProgressBar.setVisibility(View.VISIBLE);
        loadPageProgressBar.setProgress(0);
        searchUrlEditText.setText(url);
        if (downloadButtonBackground.isShown()) {
            isDownloadButtonShown = false;
            downloadButtonBackground.setVisibility(View.GONE);
            URL_TO_DOWNLOAD = null;
        }

    }

    /**
     * Reacts only to HomePageKey. A change to the download limit is picked up the next time the
     * view is created.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("HomePageKey")) {
            HOME_PAGE = sharedPreferences.getString("HomePageKey", HOME_PAGE);
        }
    }

    /**
     * Steps the active tab back one history entry. If the tab was on the home page, the previous
     * site is shown in the web view. Otherwise the home page is shown again when the step goes to
     * "about:blank". The step lands later, so that entry is read from the history before it.
     */
    public void goBack()
    {
        if (currentwebView.getOriginalUrl().equals("about:blank"))
        {
            // From the home page, the step goes back to the previous site, so the web view is
            // shown again.
            currentwebView.goBack();
            homePageLinearLayout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.VISIBLE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        }
        else
        {
            WebBackForwardList history = currentwebView.copyBackForwardList();
            currentwebView.goBack();
            // The entry one before the current index is where the step goes. For example, with
            // history about:blank, a site and another site, and the current index at 1, the target
            // is about:blank, so the home page is shown.
            if (history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl().equals("about:blank"))
            {
                homePageLinearLayout.setVisibility(View.VISIBLE);
                webViewContainer.setVisibility(View.GONE);
                initHomepage();

            }
        }
    }

    /**
     * Looks up a Vimeo video's files in three phases. A modal dialog is shown, the config is
     * fetched off the main thread, and then a dialog lists one row per quality, each row fetching
     * its own file size.
     */
    private class VimeoAsyncTask extends AsyncTask<String, Void, VimeoDownloadFileData> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected VimeoDownloadFileData doInBackground(String... params)
        {
            VimeoDownloadFileData vimeoDownload = null;
            try
            {
                // Only the numeric id after the last slash is used, and it is placed between the
                // player video path and "/config".
                String lastPathSegment = params[0].substring(params[0].lastIndexOf("/") + 1);
                String vimeoConfigUrl = "https://player.vimeo.com/video/" + lastPathSegment + "/config";
                vimeoDownload = NetworkUtils.getVimeoDownloadablelist(vimeoConfigUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return vimeoDownload;
        }

        @Override
        protected void onPostExecute(final VimeoDownloadFileData vimeoDownloadFileData)
        {
            // The processing dialog is dismissed first on both the success and the failure path.
            progressDialog.dismiss();
            if (vimeoDownloadFileData != null)
            {
                final Dialog qualityDialog = new Dialog(getActivity());
                final String name = vimeoDownloadFileData.getFileanme();
                qualityDialog.setTitle(name);
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.vimeo_alert_dialogue_layout, null);
                qualityDialog.setContentView(viewGroup);
                for (int i = 0; i < vimeoDownloadFileData.getVimeoDownloadFileSubDataList().size(); i++)
                {

                    final LinearLayout listItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.vimeo_dialogue_list_item, null);
                    final VimeoDownloadFileSubData currentVimeoDownloadFileSubData = vimeoDownloadFileData.getVimeoDownloadFileSubDataList().get(i);

                    // Each row fetches its size on its own task, so sizes may appear in any order.
                    // A null or zero size leaves the "fetching file size.." text in place.
                    new AsyncTask<String, Void, Long>() {
                        @Override
                        protected Long doInBackground(String... params) {
                            Long value = null;
                            try {
                                value = NetworkUtils.fetchfileSize(params[0]);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return value;
                        }

                        @Override
                        protected void onPostExecute(Long fileSize) {
                            if (fileSize == null || fileSize == 0) {
                                return;
                            }
                            // Bytes are divided by 1,048,576 and formatted with at least two
                            // integer digits. For example, 5,242,880 bytes shows "05.00MB" and
                            // 157,286,400 bytes shows "150.00MB".
                            final double MB_TO_B = 1024 * 1024;
                            double mb = fileSize / MB_TO_B;
                            DecimalFormat three_digit_decimal_format = new DecimalFormat("00.00");
                            ((TextView) listItem.findViewById(R.id.tv_video_size)).setText(three_digit_decimal_format.format(mb) + "MB");
                            super.onPostExecute(fileSize);
                        }
                    }.execute(currentVimeoDownloadFileSubData.getUrl());

                    ((TextView) listItem.findViewById(R.id.tv_pixel_quality)).setText(currentVimeoDownloadFileSubData.getResolution());
                    ((TextView) listItem.findViewById(R.id.tv_video_size)).setText("fetching file size..");
                    listItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Downloads the chosen quality under the Vimeo file name, going
                            // through the same permission and duplicate checks as any other
                            // download.
                            enqueueDownload(currentVimeoDownloadFileSubData.getUrl(), name);
                            qualityDialog.dismiss();
                        }
                    });
                    // The inner button is made non-clickable so that taps on it reach the row's
                    // listener.
                    listItem.findViewById(R.id.ib_download_video).setClickable(false);
                    viewGroup.addView(listItem);
                }
                qualityDialog.show();
                // Widened after show, so the dialog spans the screen width and is only as tall as
                // its rows.
                qualityDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                Toast.makeText(context, "Something went wrong please Try again.", Toast.LENGTH_SHORT).show();
            }
            // Runs whether or not the config loaded, so the button is hidden and the candidate is
            // cleared either way.
            URL_TO_DOWNLOAD = null;
            isDownloadButtonShown = false;
            downloadButtonBackground.setVisibility(View.GONE);
            super.onPostExecute(vimeoDownloadFileData);
        }
    }

    /**
     * Shows the warning on every start until its key exists in the private preferences file. Only
     * the key's presence is checked, and closing the dialog without OK leaves it to appear again.
     */
    @Override
    public void onStart() {

        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(
                getResources().getString(R.string.down_pref), Context.MODE_PRIVATE);
        if (!sharedPrefs.contains(getString(R.string.tips_seen_key))) {
                showYoutubeAlert();
        }
        super.onStart();
    }



    /**
     * Pressing OK writes the tips-seen key that onStart checks, which stops the warning from
     * appearing again.
     */
    private void showYoutubeAlert() {
        new AlertDialog.Builder(context)
                .setTitle("WARNING !")
                .setMessage("Due to some legal restrictions the youtube videos can not be downloaded.")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(
                                getResources().getString(R.string.down_pref), Context.MODE_PRIVATE);
                        sharedPrefs.edit().putBoolean(getResources().getString(R.string.tips_seen_key), true).apply();
                    }
                })
                .show();
    }
}
