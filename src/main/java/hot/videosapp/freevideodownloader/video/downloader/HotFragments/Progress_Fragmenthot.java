/*
 * Shows the download-progress screen: a list bound to HotdownloadserviceAdapter, plus an
 * empty-state panel, under an action bar titled "Downloads Progress" that has a settings menu
 * item. The adapter is held in a public static field so Downloader_service can call
 * notifyDataSetChanged on it directly while downloads run. The fragment also listens for the
 * "adapter_downloader_service" broadcast. That broadcast either refreshes the list or shows or
 * hides the empty panel, based on Downloader_service.total_number_of_downloads. The receiver is
 * registered in onCreateView and removed in onDestroyView.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotFragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSettings;
import hot.videosapp.freevideodownloader.video.downloader.HotAdapters.HotdownloadserviceAdapter;
import hot.videosapp.freevideodownloader.video.downloader.HotService.Downloader_service;
import hot.videosapp.freevideodownloader.video.downloader.R;

public class Progress_Fragmenthot extends Fragment {
    private ListView listView;
    private RelativeLayout mEmptyView;
    /**
     * Public and static so the service can refresh the list without a reference to the fragment. A
     * new adapter replaces it each time the view is created. As a static field it is null until
     * the first view is built, which is why the service checks it before use.
     */
    public static HotdownloadserviceAdapter hotdownloadserviceAdapter;

    private BroadcastReceiver mNotifyDataSetchangedRciever;

    private void setActionBar() {
        // Without this flag the framework would not call onCreateOptionsMenu for this fragment,
        // and the settings item would not appear.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle("Downloads Progress");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_fragment_activity, container, false);
        setActionBar();
        mEmptyView = view.findViewById(R.id.pr_empty_view_container);
        hotdownloadserviceAdapter = new HotdownloadserviceAdapter(getActivity());
        listView = view.findViewById(R.id.progress_ly_listview);
        listView.setAdapter(hotdownloadserviceAdapter);
        mNotifyDataSetchangedRciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, which matches neither branch, so such a broadcast
                // does nothing.
                int CODE = intent.getIntExtra("CODE", 0);
                if (CODE == 1) {
                    hotdownloadserviceAdapter.notifyDataSetChanged();
                } else if (CODE == 2) {
                    if (Downloader_service.total_number_of_downloads == 0) {
                        if (!mEmptyView.isShown()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Registered here and unregistered in onDestroyView, so a recreated view registers only
        // its own. The pair must stay matched, or the unregister call throws.
        getActivity().registerReceiver(mNotifyDataSetchangedRciever, new IntentFilter("adapter_downloader_service"));
        // A one-off check half a second after the view is built shows the empty panel if nothing
        // is downloading at that moment. The no-argument Handler binds to the calling thread's
        // looper, the main thread here, so the view change runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Downloader_service.total_number_of_downloads == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mNotifyDataSetchangedRciever);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.progress_fragment_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Opens HotSettings but still returns the superclass result, so the item is not reported
        // as consumed here.
        if (id == R.id.nav_progress_settings_main) {
            startActivity(new Intent(getActivity(), HotSettings.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
