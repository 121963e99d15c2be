/*
 * Builds its RecyclerView in code over MainActivityHot's static tab list, so the rows show the
 * same tabs the browser uses. A receiver listens for the "tabChoosed" broadcast only between
 * onStart and onStop. On Key 1 or 2 it puts a new BrowseFragmentHOt into R.id.fragment_container
 * in place of this fragment.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotAdapters.HottabchooseAdapter;
import hot.videosapp.freevideodownloader.video.downloader.R;

/**
 * Lists the open tabs. Choosing a tab (Key 1) or closing the last one (Key 2) brings the browser
 * back, showing the active tab or a fresh one.
 */
public class ChooseTabsFragmentHOT extends Fragment {

    private BroadcastReceiver tabChoosedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and, like any other key, leaves the list on
            // screen.
            int key = intent.getIntExtra("Key", 0);
            if (key == 1 || key == 2) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new BrowseFragmentHOt())
                        .commit();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new HottabchooseAdapter(MainActivityHot.webViewArrayList));
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because registering is tied to onStart and unregistering to onStop, a broadcast sent
        // while the fragment is stopped is lost, and the activity is attached whenever onReceive
        // runs.
        getActivity().registerReceiver(tabChoosedReceiver, new IntentFilter("tabChoosed"));
    }

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and
        // this pairing keeps that from happening.
        getActivity().unregisterReceiver(tabChoosedReceiver);
        super.onStop();
    }
}
