/*
 * Runs the app's main screen: one fragment container that switches among a browser fragment, a
 * combined downloads fragment and a progress fragment, plus a side drawer with share, rate and
 * privacy-policy actions. onCreate wires the custom bottom buttons, then picks the first screen
 * from restored state or the launch intent, and only then registers the bottom navigation and
 * drawer listeners. Each switch replaces whatever the container holds, and most paths check the
 * current fragment's type first so an already shown screen is not rebuilt. Back handling and the
 * home button reach into the browser fragment's static current web view to step through page
 * history.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotActivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Fragment_both;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Progress_Fragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotViews.MyWebView;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.util.ArrayList;

public class MainActivityHot extends AppCompatActivity {
    /**
     * Both static fields are shared by every instance of this activity and are neither read nor
     * written in this class.
     */
    public static ArrayList<MyWebView> webViewArrayList;
    public static int ACTIVE_WEB_VIEW_NUMBER;
    NavigationView main_navigation;
    ImageView menus,tabs, home;
    public BottomNavigationView bottomNavigationView;
    RelativeLayout rel_menu, rel_home, rel_tab;
    DrawerLayout drawer;
    /**
     * Holds whatever the fragment manager already put in the container when onCreate runs. It is
     * non-null after recreation, because the manager re-adds saved fragments, and that decides
     * whether onCreate installs a first screen at all.
     */
    Fragment restoredFragment = null;
    Fragment selectedFragment = null;
    BrowseFragmentHOt BrowseFragmentHOt_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        rel_menu = findViewById(R.id.rel_menu);
        rel_home = findViewById(R.id.rel_home);
        rel_tab = findViewById(R.id.rel_tab);
        home = findViewById(R.id.homemain);
        tabs = findViewById(R.id.tabs);
        menus = findViewById(R.id.menuside);
        drawer = findViewById(R.id.drawer);
        main_navigation = findViewById(R.id.main_navigation);
        // Passing null keeps each drawer item's own icon colours instead of tinting them all with
        // one colour.
        main_navigation.setItemIconTintList(null);
        // Must come after super.onCreate, which restores saved fragments, and before any
        // transaction here, so it reflects only the restored state.
        restoredFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // If the browser is not showing, a new browser fragment replaces the current one. If it is
        // showing, goBack is called only when the shared web view has history to go back to.
        rel_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time rather than taken from onCreate, because the container's
                // fragment changes as the user navigates.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (!(f instanceof BrowseFragmentHOt)) {
                    // Only this branch updates the three icons, so tapping home while already
                    // browsing leaves them as they were.
                    home.setImageResource(R.drawable.home_selected);
                    tabs.setImageResource(R.drawable.downloader_icon_unselected);
                    menus.setImageResource(R.drawable.side_bar_unselected);
                    BrowseFragmentHOt fragment = new BrowseFragmentHOt();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.commit();

                } else {

                    // currentwebView is static on the fragment class and can be null before any
                    // page exists, so it is checked before canGoBack.
                    if (BrowseFragmentHOt.currentwebView != null) {
                        if (BrowseFragmentHOt.currentwebView.canGoBack()) {
                            ((BrowseFragmentHOt) f).goBack();

                        }
                    }

                }
            }
        });
        // Picks the first screen: the restored one after recreation, else a new tab from an
        // "addNewTab" extra, a link from ACTION_VIEW, or otherwise a plain browser.
        Intent intent = getIntent();
        if (restoredFragment != null) {
            // The restored screen stays, and the bottom bar restores its own selection.
        } else if (intent.hasExtra("addNewTab")) {
            BrowseFragmentHOt browseFragmentHOt = new BrowseFragmentHOt();
            String intentStringData = intent.getStringExtra("url");
            Bundle bundle = new Bundle();
            bundle.putBoolean("addNewTab", true);
            bundle.putString("url", intentStringData);
            browseFragmentHOt.setArguments(bundle);
            getSupportFragmentManager().
                    beginTransaction()
                    .replace(R.id.fragment_container, browseFragmentHOt)
                    .commit();
            bottomNavigationView.setSelectedItemId(0);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String stringExtra = null;
            if (getIntent().getData() != null)
            {
                Uri data = this.getIntent().getData();
                // Rebuilds the link from its scheme and the still-encoded scheme-specific part, so
                // escapes stay as received: a %20 in the path is passed on as %20, not as a space.
                // Any fragment after # is not part of this string.
                stringExtra = data.getScheme() + ":" + data.getEncodedSchemeSpecificPart();
            }
            System.out.println("stringExtra = " + stringExtra);
            // An ACTION_VIEW intent with no data falls back to a plain browser with no arguments.
            if (stringExtra != null) {
                BrowseFragmentHOt browseFragmentHOt = new BrowseFragmentHOt();
                Bundle bundle = new Bundle();
                bundle.putBoolean("addNewTab", true);
                bundle.putString("url", stringExtra);
                browseFragmentHOt.setArguments(bundle);
                getSupportFragmentManager().
                        beginTransaction()
                        .replace(R.id.fragment_container, browseFragmentHOt)
                        .commit();
                // The item listener is registered further down, so this call only marks the
                // browser item and does not add a second fragment.
                bottomNavigationView.setSelectedItemId(R.id.nav_browser);
            } else {
                getSupportFragmentManager().
                        beginTransaction()
                        .replace(R.id.fragment_container, new BrowseFragmentHOt())
                        .commit();
                bottomNavigationView.setSelectedItemId(R.id.nav_browser);
            }
        } else {
            getSupportFragmentManager().
                    beginTransaction()
                    .replace(R.id.fragment_container, new BrowseFragmentHOt())
                    .commit();
            bottomNavigationView.setSelectedItemId(R.id.nav_browser);
        }

        // Each case returns early when the wanted fragment type is already shown, so reselecting
        // an item keeps the current fragment and its state. Otherwise a new instance replaces it
        // with the enter and exit animations.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                Fragment selectedFragment = null;

                switch (item.getItemId()) {
                    case R.id.nav_browser:
                        if (f == null || !(f instanceof BrowseFragmentHOt)) {
                            selectedFragment = new BrowseFragmentHOt();
                        } else {
                            return true;
                        }
                        break;
                    case R.id.nav_completed:
                        if (f == null || !(f instanceof Fragment_both)) {
                            selectedFragment = new Fragment_both();
                        } else {
                            return true;
                        }
                        break;

                    case R.id.nav_progress:
                        if (f == null || !(f instanceof Progress_Fragmenthot)) {
                            selectedFragment = new Progress_Fragmenthot();
                        } else {
                            return true;
                        }
                        break;
                }
                getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.fragment_container, selectedFragment)
                        .commit();
                return true;
            }
        });
        // Toggles the drawer; the menu icon turns selected on both opening and closing.
        rel_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.setImageResource(R.drawable.home_unselected);
                tabs.setImageResource(R.drawable.downloader_icon_unselected);
                menus.setImageResource(R.drawable.side_bar_selected);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        main_navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Drawers close first for every tapped item, including any item with no case
                // below.
                drawer.closeDrawers();
                switch (item.getItemId()) {
                    case R.id.share:
                        try {
                            Intent sharingIntent = new Intent("android.intent.action.SEND");
                            sharingIntent.setType("text/plain");
                            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            sharingIntent.putExtra("android.intent.extra.TITLE", getString(R.string.app_name));
                            sharingIntent.putExtra("android.intent.extra.SUBJECT", "Video Downloader");
                            // The shared text is the app's store page address, built from the
                            // package name at run time so it matches the installed app.
                            sharingIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(sharingIntent, "Share this app via"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case R.id.rate:
                        final Intent updateIntent = new Intent("android.intent.action.VIEW");
                        updateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(updateIntent);
                        break;
                    case R.id.privacypolicy:
                        final Intent privacyIntent = new Intent("android.intent.action.VIEW");
                        privacyIntent.setData(Uri.parse("https://policy.example/privacy-policy.html"));
                        startActivity(privacyIntent);
                        break;

                }

                // Returning true marks the tapped item as selected in the drawer.
                return true;
            }
        });
        // Unlike the bottom bar listener, this always adds a fresh downloads fragment, even if one
        // is already shown, and it leaves the bottom bar's selection as it was.
        rel_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                home.setImageResource(R.drawable.home_unselected);
                tabs.setImageResource(R.drawable.downloader_icon_selected);
                menus.setImageResource(R.drawable.side_bar_unselected);
                getSupportFragmentManager().
                        beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.fragment_container, new Fragment_both())
                        .commit();
            }
        });
    }


    /**
     * Back first returns to the browser from any other screen. In the browser it calls goBack
     * while the web view has history, and it leaves the activity only when there is none.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (!(f instanceof BrowseFragmentHOt)) {
            // commitNow applies the replace at once. With a plain commit, the listener triggered
            // by setSelectedItemId would still see the old fragment and add a second browser.
            getSupportFragmentManager().
                    beginTransaction()
                    .setCustomAnimations(R.anim.enter, R.anim.exit)
                    .replace(R.id.fragment_container, new BrowseFragmentHOt())
                    .commitNow();
            // The item listener is registered by now, so this call also runs it. The browser is
            // already shown then, so the listener adds no second one.
            bottomNavigationView.setSelectedItemId(R.id.nav_browser);

        } else {

            if (BrowseFragmentHOt.currentwebView != null && BrowseFragmentHOt.currentwebView.canGoBack()) {
                ((BrowseFragmentHOt) f).goBack();
            } else {
                // With no page history left, the default handling finishes the activity.
                super.onBackPressed();
            }
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

}
