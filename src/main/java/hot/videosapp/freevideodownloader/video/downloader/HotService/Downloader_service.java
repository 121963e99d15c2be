/*
 * Runs as a foreground service that starts one download per start command through PRDownloader. It
 * tracks active downloads in seven public static lists that share positions, so index i of each
 * list describes the same file. Each start adds an entry and raises total_number_of_downloads;
 * completion, cancel and error lower it. Once the count reaches zero, the service broadcasts
 * "adapter_downloader_service" with CODE 2 and stops itself. Progress callbacks update the lists
 * and refresh Progress_Fragmenthot's static adapter directly. A single notification with id 1
 * serves as the foreground notification and is reposted with the current count after every change.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotService;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.Progress_Fragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Downloader_service extends Service {

    /**
     * Overwritten by every start command. Each download's listeners work from their own local
     * DownloadRequest, so a later command does not change which entry earlier listeners look up.
     */
    private String myHTTPUrl;
    private NotificationCompat.Builder downloadNotificationBuilder;
    private NotificationManagerCompat notificationManagerCompat;
    private Notification builder;
    private String path;
    private String NameOfFile;
    private boolean iserror = false;
    /**
     * "0.00" gives two decimals for the downloaded amount and "0.0" one decimal for the total, as
     * in "5.00 Mb / 20.0 Mb".
     */
    DecimalFormat progress_conversion = new DecimalFormat("0.00");
    DecimalFormat total_size_conversion = new DecimalFormat("0.0");

    // These are ArrayList which contain url of files which are downloading.
    public static ArrayList<String> downloading_file_url = new ArrayList<>();
    /**
     * Holds the download ids assigned by PRDownloader; every callback finds its own entry by
     * searching this list for its request's id.
     */
    public static ArrayList<Integer> downloading_file_id = new ArrayList<>();
    public static ArrayList<String> downloading_file_name = new ArrayList<>();
    public static ArrayList<String> downloading_file_total_size = new ArrayList<>(); // To store total size or file queued
    public static ArrayList<Integer> downloading_file_progress = new ArrayList<>(); // To store progress of file (0-100)
    public static ArrayList<String> downloading_file_status = new ArrayList<>(); // To store status of downloading , completed , failed , paused;
    /**
     * One flag per entry, set to false when the entry is added.
     */
    public static ArrayList<Boolean> did_user_paused = new ArrayList<>();

    /**
     * Counts downloads not yet completed, cancelled or failed; the progress fragment reads it to
     * decide whether to show its empty panel.
     */
    public static int total_number_of_downloads = 0;
    public static int no_of_running_downloads = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // PRDownloader must be initialised before requests are built in onStartCommand; onCreate
        // runs once per service instance, before its first onStartCommand.
        PRDownloader.initialize(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadNotificationBuilder = createNotification();
        // Posting the foreground notification before the intent check means startForeground has
        // already been called even on the stopping path below.
        startForeground(1, downloadNotificationBuilder.build());
        // A restart of the sticky service brings a null intent, which has nothing to download.
        if (intent != null && intent.hasExtra("key")) {
            myHTTPUrl = intent.getStringExtra("key");
        } else {
            //Stopping service
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        notificationManagerCompat = NotificationManagerCompat.from(this);
        // Files go into a subfolder of the public Downloads directory, named by the
        // download_dir_name string resource.
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getResources().getString(R.string.download_dir_name);

        // With a videoName extra, the file name is that name plus the extension taken from the
        // URL; for example, "clip" with a URL ending in "video.mp4" gives "clip.mp4". Without it,
        // URLUtil.guessFileName derives the name from the URL.
        if (intent.hasExtra("videoName")) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(myHTTPUrl);
            NameOfFile = intent.getStringExtra("videoName") + "." + ext;
        } else {
            String ext = MimeTypeMap.getFileExtensionFromUrl(myHTTPUrl);
            NameOfFile = URLUtil.guessFileName(myHTTPUrl, null, ext);
        }

        // The progress and size entries are added here, and the other five lists get theirs after
        // start, at the end of this method. Each list gains exactly one entry per command, which
        // keeps all seven the same length.
        downloading_file_progress.add(0); // default progress should be 0%.
        downloading_file_total_size.add("Queued..");// not available yet.

        // PRDownloader writes the file into path under NameOfFile; getDownloadId identifies this
        // request in the shared lists.
        DownloadRequest downloadRequest = PRDownloader.download(myHTTPUrl, path, NameOfFile).build();
        // A one-element array lets the anonymous listener update the timestamp, since a plain
        // captured local would have to be effectively final.
        final long[] previousTime = {Calendar.getInstance().getTimeInMillis()};
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // progress per is the progress of downloaded file in percentage.
                long progressPer = progress.currentBytes * 100 / progress.totalBytes;
                // With 5,242,880 of 20,971,520 bytes received, progressPer is 25 and the size text
                // becomes "5.00 Mb / 20.0 Mb". Both are written at the position whose id matches
                // this request.
                for (int pos = 0; pos < downloading_file_id.size(); pos++) {
                    if (downloading_file_id.get(pos) == downloadRequest.getDownloadId()) { // adding intelligence for which file's progress is received.
                        downloading_file_progress.set(pos, (int) progressPer);
                        // to convert total bytes and download bytes into Mb for getting file size.
                        downloading_file_total_size.set(pos, progress_conversion.format(progress.currentBytes / (1024.0 * 1024)) + " Mb / " + total_size_conversion.format(progress.totalBytes / (1024.0 * 1024)) + " Mb");

                        // Refresh the list at most every 500 ms.
                        if (Calendar.getInstance().getTimeInMillis() - previousTime[0] > 500) {
                            previousTime[0] = Calendar.getInstance().getTimeInMillis();
                            // The adapter field stays null until the progress screen has built its
                            // view, so the refresh is skipped before then.
                            if (Progress_Fragmenthot.hotdownloadserviceAdapter != null) {
                                Progress_Fragmenthot.hotdownloadserviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        });

        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // Lowers the count and reposts notification 1 with it. At zero, it tells the
                // progress screen to show its empty panel and stops the service.
                total_number_of_downloads = total_number_of_downloads - 1;
                notificationManagerCompat.notify(1, createNotification()
                        .setContentText(total_number_of_downloads + " file(s) downloading...")
                        .build());

                if (total_number_of_downloads == 0) {
                    sendBroadcast(new Intent("adapter_downloader_service").putExtra("CODE", 2));
                    stopSelf();
                }
            }
        });
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Removes this request's entry from all seven lists at the same position, so the
                // remaining entries stay aligned; the toast is shown once for each match.
                for (int pos = 0; pos < downloading_file_id.size(); pos++) { //Removes all copies of finished file.
                    if (downloading_file_id.get(pos) == downloadRequest.getDownloadId()) {
                        Toast.makeText(getBaseContext(), " Download Complete.", Toast.LENGTH_SHORT).show();
                        downloading_file_url.remove(pos);
                        downloading_file_id.remove(pos);
                        downloading_file_name.remove(pos);
                        downloading_file_total_size.remove(pos);
                        downloading_file_status.remove(pos);
                        downloading_file_progress.remove(pos);
                        did_user_paused.remove(pos);

                        if (Progress_Fragmenthot.hotdownloadserviceAdapter != null) {
                            Progress_Fragmenthot.hotdownloadserviceAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // The count drops once per completion, whether or not a matching entry was found
                // above.
                total_number_of_downloads -= 1;
                notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
                if (total_number_of_downloads == 0) {
                    sendBroadcast(new Intent("adapter_downloader_service").putExtra("CODE", 2));
                    stopSelf();
                }

            }

            @Override
            public void onError(com.downloader.Error error) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // With a connection, the failed entry is removed and its partial file deleted.
                // Without one, the entry stays in the lists and the count drops; at zero the service
                // stops as on the other paths.
                if (networkInfo != null && networkInfo.isConnected()) {
                    for (int pos = 0; pos < downloading_file_id.size(); pos++) {
                        if (downloading_file_id.get(pos) == downloadRequest.getDownloadId()) {
                            Toast.makeText(getApplication(), "Something went wrong ! try again", Toast.LENGTH_LONG).show();
                            //Deleting File.
                            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/DOWNLOADER/" + downloading_file_name.get(pos) + ".temp");
                            // File.delete returns false rather than throwing when nothing exists
                            // at that path.
                            f.delete();

                            //Removing vital values.
                            downloading_file_url.remove(pos);
                            // Uses the same removal set as onDownloadComplete, keeping the seven
                            // lists aligned.
                            downloading_file_id.remove(pos);
                            downloading_file_name.remove(pos);
                            downloading_file_total_size.remove(pos);
                            downloading_file_status.remove(pos);
                            downloading_file_progress.remove(pos);
                            did_user_paused.remove(pos);
                            if (Progress_Fragmenthot.hotdownloadserviceAdapter != null) {
                                Progress_Fragmenthot.hotdownloadserviceAdapter.notifyDataSetChanged();
                            }
                            iserror = true;
                            // Here the count, notification and stop check run inside the loop,
                            // once for each matching entry.
                            total_number_of_downloads -= 1;
                            notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());

                            if (total_number_of_downloads == 0) {
                                sendBroadcast(new Intent("adapter_downloader_service").putExtra("CODE", 2));
                                stopSelf();
                            }

                        }
                    }
                } else {
                    for (int pos = 0; pos < downloading_file_id.size(); pos++) {
                        if (downloading_file_id.get(pos) == downloadRequest.getDownloadId()) {
                            // Only the count and notification change on this branch; the entry
                            // keeps its last progress and size text in the lists.
                            Toast.makeText(getApplication(), "check network", Toast.LENGTH_LONG).show();
                            total_number_of_downloads -= 1;
                            notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
                            if (Progress_Fragmenthot.hotdownloadserviceAdapter != null) {
                                Progress_Fragmenthot.hotdownloadserviceAdapter.notifyDataSetChanged();
                            }
                            if (total_number_of_downloads == 0) {
                                sendBroadcast(new Intent("adapter_downloader_service").putExtra("CODE", 2));
                                stopSelf();
                            }
                        }
                    }
                }
            }
        });

        // These five appends complete the entry begun at the top of the method, so index i of
        // every list refers to the same download.
        downloading_file_url.add(myHTTPUrl);
        downloading_file_id.add(downloadRequest.getDownloadId());
        downloading_file_name.add(downloadRequest.getFileName());
        // Records PRDownloader's status for the request once, at this moment; the progress
        // callbacks above do not update it.
        downloading_file_status.add(PRDownloader.getStatus(downloadRequest.getDownloadId()).toString());
        did_user_paused.add(false);

        // Raised only after the request has started and its entry is complete, and reposted so the
        // notification shows the new count.
        total_number_of_downloads += 1;
        notificationManagerCompat.notify(1, createNotification().setContentText(total_number_of_downloads + " file(s) downloading...").build());
        // Returns the Service default start mode, which the null-intent check at the top of this
        // method handles.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other code works with this service only through start intents
        // and the static lists.
        return null;
    }

    /**
     * Builds a new builder on channel "downloadServiceID" on each call. Callers add their own text
     * and post it under id 1, which replaces the current notification. Tapping it opens
     * MainActivityHot, and setOnlyAlertOnce keeps the repeated updates from alerting again.
     */
    public NotificationCompat.Builder createNotification() {
        Intent intent_m = new Intent(this, MainActivityHot.class);
        // Android 12 and later require a mutability flag on every PendingIntent, and
        // FLAG_IMMUTABLE provides it.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(this, 0, intent_m, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this, 0, intent_m, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, "downloadServiceID")
                .setSmallIcon(R.drawable.ic_file_download_black_24dp)
                .setContentTitle("Downloader")
                .setContentText("Downloading..")
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);
    }

    @Override
    public void onDestroy() {
        // Passing false leaves the last posted notification on screen after the service leaves the
        // foreground state.
        stopForeground(false);
        super.onDestroy();
    }
}
