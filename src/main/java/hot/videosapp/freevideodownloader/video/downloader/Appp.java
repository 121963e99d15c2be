/*
 * Registers the notification channel in Application.onCreate, which runs before any activity or
 * service of the app starts, so the channel already exists when the first notification is posted.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Creates the "downloadServiceID" channel that Downloader_service posts its notifications to.
 */
public class Appp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so earlier versions need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("downloadServiceID", "Downloads", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static class AppOpenAdManager {
    }
}
