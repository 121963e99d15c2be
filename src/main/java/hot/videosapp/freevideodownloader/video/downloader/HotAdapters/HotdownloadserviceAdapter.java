/*
 * Lists the downloads held by Downloader_service in a ListView and lets the user pause, resume,
 * restart or stop each one. Its data lives in seven static parallel lists on that service: id,
 * url, name, size, status, progress and a user-paused flag. All seven are indexed by the same
 * position, so every removal touches all seven to keep them aligned. Each getView call also
 * refreshes the row's status from PRDownloader and recounts the running downloads. It then pauses
 * or resumes that row to keep the running count near BrowseFragmentHOt.DOWNLOAD_LIMIT. After a
 * stop or restart, the shared adapter in Progress_Fragmenthot is told to redraw.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.PRDownloader;

import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Progress_Fragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotService.Downloader_service;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.io.File;

public class HotdownloadserviceAdapter extends BaseAdapter {

    /**
     * Used to get the inflater service and to show toasts from getView.
     */
    private Context ctx;

    public HotdownloadserviceAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        // The id list sets the count, so the other six lists must be at least as long or the
        // getters below throw IndexOutOfBoundsException.
        return Downloader_service.downloading_file_id.size();
    }

    private Object getItemDownloadId(int position) {
        return Downloader_service.downloading_file_id.get(position);
    }

    private Object getItemUrl(int position) {
        return Downloader_service.downloading_file_url.get(position);
    }

    @Override
    public Object getItem(int position) {
        return Downloader_service.downloading_file_name.get(position);
    }

    private Object getItemDownloadedSize(int position) {
        return Downloader_service.downloading_file_total_size.get(position);
    }

    private Object getItemDownloadStatus(int position) {
        return Downloader_service.downloading_file_status.get(position);
    }

    private Object getItemTotalProgress(int position) {
        return Downloader_service.downloading_file_progress.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // The casts assume each parallel list holds the type named here. status is read before the
        // refresh further down, so the click listeners compare against the status this row had
        // when getView started, not the refreshed one.
        final Integer file_id = (Integer) getItemDownloadId(position);
        String file_name = (String) getItem(position);
        final String file_url = (String) getItemUrl(position);
        String file_downloaded_size = (String) getItemDownloadedSize(position);
        Integer file_total_progress = (Integer) getItemTotalProgress(position);
        final String status = (String) getItemDownloadStatus(position);

        View v = convertView;

        // A new row is inflated only when the list has no recycled one. A recycled row's buttons
        // are reset below for every status.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.progress_blueprint, null);
        }

        TextView filename_textview = v.findViewById(R.id.progresss_filename);
        TextView total_downloaded_size_textview = v.findViewById(R.id.progresss_total_downloaded);
        TextView total_percent_downloaded_textview = v.findViewById(R.id.progresss_total_percent_downloaded);
        ProgressBar total_progressbar = v.findViewById(R.id.progresss_progressBar);
        final ImageButton play_btn = v.findViewById(R.id.play_btn_progress);
        final ImageButton pause_btn = v.findViewById(R.id.pause_btn_progress);

        ImageButton close_dnld_btn = v.findViewById(R.id.close_download_btn);

        // refresh this download's status from the downloader
        Downloader_service.downloading_file_status.set(position, "" + (PRDownloader.getStatus(file_id)));

        // count the running downloads
        Downloader_service.no_of_running_downloads = 0;
        // The count is rebuilt from zero over every entry, not just visible rows. It is stored in
        // a static field, so the play listener later sees the value from the most recent getView.
        for (int i = 0; i < Downloader_service.downloading_file_id.size(); i++) {
            if (Downloader_service.downloading_file_status.get(i).equals("RUNNING")) {
                Downloader_service.no_of_running_downloads++;
            }
        }

        // pause downloads beyond the limit
        if (Downloader_service.no_of_running_downloads > BrowseFragmentHOt.DOWNLOAD_LIMIT) {
            if (status.equals("RUNNING")) {
                // Only rows past the first DOWNLOAD_LIMIT positions are paused. For example, with
                // a limit of 2 and three running downloads, the row at position 2 (2 + 1 = 3 > 2)
                // is paused and rows 0 and 1 keep running. The decision uses the count taken
                // before this pause.
                if (position + 1 > BrowseFragmentHOt.DOWNLOAD_LIMIT) {
                    PRDownloader.pause(file_id);
                    Toast.makeText(ctx, " download paused", Toast.LENGTH_SHORT).show();
                    Downloader_service.downloading_file_status.set(position, "" + (PRDownloader.getStatus(file_id)));
                    play_btn.setVisibility(View.VISIBLE);
                    pause_btn.setVisibility(View.GONE);
                }
            }
        }

        // resume downloads that were not paused by the user once a slot is free
        if (Downloader_service.no_of_running_downloads < BrowseFragmentHOt.DOWNLOAD_LIMIT) {
            if (status.equals("PAUSED")) {
                // A false flag marks a download paused by the limit check above; a true flag marks
                // one paused with the pause button. Only downloads paused by the limit check are
                // resumed here.
                if (!Downloader_service.did_user_paused.get(position)) {
                    PRDownloader.resume(file_id);
                    Toast.makeText(ctx, "download resumed", Toast.LENGTH_SHORT).show();
                    Downloader_service.downloading_file_status.set(position, "" + (PRDownloader.getStatus(file_id)));
                    play_btn.setVisibility(View.GONE);
                    pause_btn.setVisibility(View.VISIBLE);
                }
            }
        }

        // The status after any pause or resume above: RUNNING shows pause, while PAUSED and
        // UNKNOWN show play. Any other status shows both, as a new row does.
        String shown = Downloader_service.downloading_file_status.get(position);
        if (shown.equals("RUNNING")) {
            pause_btn.setVisibility(View.VISIBLE);
            play_btn.setVisibility(View.GONE);
        } else if (shown.equals("PAUSED") || shown.equals("UNKNOWN")) {
            play_btn.setVisibility(View.VISIBLE);
            pause_btn.setVisibility(View.GONE);
        } else {
            play_btn.setVisibility(View.VISIBLE);
            pause_btn.setVisibility(View.VISIBLE);
        }

        filename_textview.setText(file_name);
        total_downloaded_size_textview.setText(file_downloaded_size);
        // The same Integer percent gives both the label and the bar value; for example, 42 shows
        // "42%" and fills the bar to 42.
        total_percent_downloaded_textview.setText(file_total_progress.toString() + "%");
        total_progressbar.setProgress(file_total_progress);

        // Listeners are set on every bind, replacing whatever a recycled row carried, and they
        // capture this bind's position, id and status.
        close_dnld_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(parent.getContext(), android.R.style.Theme_Material_Dialog_Alert)
                        .setTitle("Stop Downloading")
                        .setMessage("Are you sure ?")
                        .setPositiveButton("STOP", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download is cancelled in PRDownloader first. Then the entry
                                // at position is dropped from all seven lists in the same call
                                // order, so the remaining indexes still line up across them.
                                PRDownloader.cancel(file_id);

                                Downloader_service.downloading_file_url.remove(position);
                                Downloader_service.downloading_file_id.remove(position);
                                Downloader_service.downloading_file_name.remove(position);
                                Downloader_service.downloading_file_total_size.remove(position);
                                Downloader_service.downloading_file_status.remove(position);
                                Downloader_service.downloading_file_progress.remove(position);
                                Downloader_service.did_user_paused.remove(position);
                                // Redraw goes through the static adapter reference in
                                // Progress_Fragmenthot rather than this instance.
                                Progress_Fragmenthot.hotdownloadserviceAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create().show();
            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no active connected network, only a toast is shown and nothing is resumed
                // or restarted.
                ConnectivityManager cm = (ConnectivityManager) parent.getContext().getSystemService
                        (Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNet = cm.getActiveNetworkInfo();
                if (activeNet != null && activeNet.isConnected()) {
                    // Compares the running count left by the last getView with the status captured
                    // at bind time; a paused download is refused while the count equals the limit.
                    if (Downloader_service.no_of_running_downloads == BrowseFragmentHOt.DOWNLOAD_LIMIT
                            && status.equals("PAUSED")) {
                        Toast.makeText(parent.getContext(), "No. of Downloads Limit Reached !!!", Toast.LENGTH_LONG).show();
                    } else if (status.equals("UNKNOWN")) {
                        // delete temp file
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                + "/DOWNLOADER/"
                                + file_name + ".temp");
                        // The boolean result of delete is not checked. The path is the entry's
                        // name plus ".temp" inside a DOWNLOADER folder under the public Downloads
                        // directory.
                        file.delete();

                        // An UNKNOWN download is removed from all seven lists and then started
                        // over by sending its URL to Downloader_service under the "key" extra. The
                        // service will add it back as a new entry.
                        Downloader_service.downloading_file_url.remove(position);
                        Downloader_service.downloading_file_id.remove(position);
                        Downloader_service.downloading_file_name.remove(position);
                        Downloader_service.downloading_file_total_size.remove(position);
                        Downloader_service.downloading_file_status.remove(position);
                        Downloader_service.downloading_file_progress.remove(position);
                        Downloader_service.did_user_paused.remove(position);

                        Progress_Fragmenthot.hotdownloadserviceAdapter.notifyDataSetChanged();
                        // start service again
                        parent.getContext().startService(new Intent(parent
                                .getContext(), Downloader_service.class)
                                .putExtra("key", file_url));
                    } else {
                        // For any other status, the same download resumes in place. Clearing the
                        // user-paused flag lets the limit logic in getView pause and later
                        // auto-resume it.
                        PRDownloader.resume(file_id);
                        Downloader_service.downloading_file_status.set(position, "" + (PRDownloader.getStatus(file_id)));
                        Downloader_service.did_user_paused.set(position, false);
                        pause_btn.setVisibility(View.VISIBLE);
                        play_btn.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(parent.getContext(), "Check Connection !!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the user-paused flag to true makes getView's automatic resume skip this
                // row until play is pressed.
                PRDownloader.pause(file_id);
                Downloader_service.downloading_file_status.set(position, "" + (PRDownloader.getStatus(file_id)));
                Downloader_service.did_user_paused.set(position, true);
                play_btn.setVisibility(View.VISIBLE);
                pause_btn.setVisibility(View.GONE);
            }
        });

        return v;
    }
}
