/*
 * Uses the native graphics mode and a fixed 360x640 dp xhdpi screen, so the decor view lays out at
 * 720x1280 pixels and draws real pixels. At that size the bitmap is neither empty nor zero-sized.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotSplash;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (bash test.sh -Dtest=StartApp): prints the screen shown
 * after the splash and writes its screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppCompatActivity activity = LaunchTest.launch(Robolectric.buildActivity(HotSplash.class).setup().get());
        // Runs the tasks posted for up to 500 ms of simulated time, so work delayed by less than
        // that finishes before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("On screen: " + activity.getClass().getSimpleName() + " showing "
                + activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream creates no folders,
        // so target must already exist or this line throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
