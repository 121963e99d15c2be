/*
 * Robolectric tests of the path from the browser's download button through Downloader_service and
 * PRDownloader to files in Downloads/DOWNLOADER, and of the downloads screen's progress and
 * completed lists. LocalServer serves bytes at the URLs that serve returns. Its gate latch holds a
 * response after HEAD_BYTES so a download can be caught mid-transfer. The downloads run off the
 * main thread, so tests poll with await, which also drains the main looper. Tests watch the
 * service's static fields downloading_file_id, downloading_file_url and total_number_of_downloads
 * to see when work ends. Permissions, SDK level and network state are set through shadows to reach
 * each branch.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.BrowseFragmentHOt;
import hot.videosapp.freevideodownloader.video.downloader.HotFragments.CompletedFragmenthot;
import hot.videosapp.freevideodownloader.video.downloader.HotService.Downloader_service;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Built in the constructor, and JUnit makes a new instance for each test method, so every test
     * gets its own server, closed in tearDown.
     */
    private final LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private AppCompatActivity activity;

    public DownloadsTest() throws Exception {
        server = new LocalServer();
    }

    @Before
    public void setUp() {
        LaunchTest.resetAppState();
        // The folder downloads land in; it is emptied first so that later listings and counts of
        // it start from nothing.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DOWNLOADER");
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        // All three storage permissions start granted; tests that need a refusal call
        // denyStorageAccess.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivityHot.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 5 ms of fake time, so short delays posted by
        // the app also fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for up to 10 s of wall-clock time, draining the looper each round so
        // that callbacks the downloader posts to the main thread can run and change the state
        // being awaited.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeded with n, so a given length gives the same bytes in every run, and a truncated or
        // mixed-up file fails assertArrayEquals.
        new Random(n).nextBytes(b);
        return b;
    }

    /**
     * Selecting the bottom navigation item switches the screen the same way a tap on it would.
     */
    private void nav(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    /**
     * Taps OK on the newest platform AlertDialog, the type the download, cancel and rename dialogs
     * use.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Offers url in the browser tab, names it in the download dialog and runs the service that this starts. */
    private Downloader_service download(String url, String name) {
        // offer opens the naming dialog, whose custom view is the EditText for the name; the .mp4
        // extension is added by the app, so holiday becomes holiday.mp4.
        offer(url);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        clickPositive();
        // Robolectric records startService calls without running them, so the test builds the
        // service from the recorded intent and starts it itself, with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(Downloader_service.class, started).create().startCommand(0, 1).get();
    }

    /** Grants READ_MEDIA_VIDEO alone, as Android 13 and later do, and answers the screen's last request. */
    private void answerWithVideoAccessOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Robolectric does not answer a permission request, so the last one is answered by calling
        // onRequestPermissionsResult by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // Results come from the shadow's actual grants, so only READ_MEDIA_VIDEO returns granted
        // and the screen has to proceed on it alone.
        for (int i = 0; i < results.length; i++) results[i] = app.checkSelfPermission(asked.requestedPermissions[i]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        idle();
    }

    private void denyStorageAccess() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the browser tab meet url as a video and taps its download button. */
    private void offer(String url) {
        WebView web = BrowseFragmentHOt.currentwebView;
        // Feeding a .mp4 URL to onLoadResource is what makes the download button appear.
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_btn).getVisibility());
        // The arrow opens the naming dialog, or shows a toast instead when the URL is already
        // downloading or there is no network.
        activity.findViewById(R.id.download_btn_arrow).performClick();
    }

    /** The first row of the progress list or completed list, or null. */
    private View row(int listId) {
        // Drains the looper first so that adapter updates posted since the last step are laid out;
        // getChildAt gives null for an empty list, which tests use to check that a row is gone.
        idle();
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
    }

    private View progressRow() {
        return row(R.id.progress_ly_listview);
    }

    /** Starts a download held after its first bytes and opens the downloads screen, which lists it. */
    private CountDownLatch heldDownload(String url, String name) throws Exception {
        // A new latch for each held download; until it counts down, the server stops after
        // HEAD_BYTES, which await sees as the temp file's length.
        server.gate = new CountDownLatch(1);
        download(url, name);
        nav(R.id.nav_completed);
        // While a download runs, its bytes go to name.mp4.temp, and on completion they appear as
        // name.mp4.
        File temp = new File(dir, name + ".mp4.temp");
        await(() -> temp.length() == LocalServer.HEAD_BYTES);
        return server.gate;
    }

    @Test
    public void browserDownloadLandsInDownloaderFolderAndLeavesProgressList() throws Exception {
        byte[] body = bytes(100_000);
        CountDownLatch gate = heldDownload(server.serve("/media/clip.mp4", body), "holiday");
        assertEquals("holiday.mp4", ((TextView) progressRow().findViewById(R.id.progresss_filename)).getText().toString());
        gate.countDown();
        // The static id list empties once the last download completes, and by then the final file
        // has its whole body and the row has been removed.
        await(() -> Downloader_service.downloading_file_id.isEmpty());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "holiday.mp4").toPath()));
        assertNull(progressRow());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pr_empty_view_container).getVisibility());
        assertEquals(0, Downloader_service.total_number_of_downloads);
    }

    @Test
    public void pauseResumeGivesWholeFileAndStopRemovesRowAndTemp() throws Exception {
        byte[] body = bytes(100_000);
        CountDownLatch gate = heldDownload(server.serve("/a.mp4", body), "a");
        // Pausing before the gate opens stops the transfer at HEAD_BYTES; after the 100 ms sleep
        // the temp file has the same length and no a.mp4 exists, which shows the pause held.
        progressRow().findViewById(R.id.pause_btn_progress).performClick();
        gate.countDown();
        Thread.sleep(100);
        idle();
        File a = new File(dir, "a.mp4");
        assertEquals(LocalServer.HEAD_BYTES, new File(dir, "a.mp4.temp").length());
        assertFalse(a.exists());
        // A paused row shows the play button; after play, the finished file must still equal the
        // body byte for byte.
        View play = progressRow().findViewById(R.id.play_btn_progress);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        await(() -> Downloader_service.downloading_file_id.isEmpty());
        assertArrayEquals(body, Files.readAllBytes(a.toPath()));

        // Back to the browser, because offer needs the browser tab's download button.
        nav(R.id.nav_browser);
        gate = heldDownload(server.serve("/b.mp4", body), "b");
        // Cancelling asks for confirmation; OK removes the row and brings the count to 0 at once,
        // and once the gate opens neither b.mp4 nor its temp file remains, so a.mp4 is the
        // folder's only entry.
        progressRow().findViewById(R.id.close_download_btn).performClick();
        clickPositive();
        assertNull(progressRow());
        assertEquals(0, Downloader_service.total_number_of_downloads);
        gate.countDown();
        Thread.sleep(100);
        assertEquals("[a.mp4]", Arrays.toString(dir.list()));
    }

    /**
     * Writes body when one is given, and registers a duration of 125000 ms for the file's URI,
     * shown as 02:05 (125 s is 2 min 5 s); with a null body only the metadata exists and no file
     * is written.
     */
    private File video(String name, byte[] body) throws Exception {
        File f = new File(dir, name);
        if (body != null) Files.write(f.toPath(), body);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        return f;
    }

    private String text(int id) {
        return ((TextView) row(R.id.rv_downlaods_completed).findViewById(id)).getText().toString();
    }

    @Test
    public void completedListShowsVideosAndRenameKeepsExtension() throws Exception {
        dir.mkdirs();
        File clip = video("clip.mp4", new byte[524_288]);
        video("trip-2.mp4", null);
        // unreadable.mp4 has no metadata and notes.txt is not a video, and trip-2.mp4 has metadata
        // but no file, so clip.mp4 is the only row expected.
        Files.write(new File(dir, "unreadable.mp4").toPath(), new byte[10]);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[10]);
        // With storage access denied the list stays empty until the permission answer arrives.
        denyStorageAccess();
        nav(R.id.nav_completed);
        activity.findViewById(R.id.completed_button).performClick();
        idle();
        ViewGroup list = activity.findViewById(R.id.rv_downlaods_completed);
        assertEquals(0, list.getChildCount());
        answerWithVideoAccessOnly();
        assertEquals(1, list.getChildCount());
        assertEquals("clip.mp4", text(R.id.list_item_completed_tv_download_file_name));
        assertEquals("02:05", text(R.id.list_item_completed_tv_video_length));
        // 524288 bytes is 524288 / 1048576 = 0.5 MB, printed with two decimals.
        assertEquals("0.50MB", text(R.id.list_item_completed_tv_total_size));

        row(R.id.rv_downlaods_completed).findViewById(R.id.list_item_completed_item_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.rename_file));
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The rename field shows the name without its extension.
        assertEquals("clip", name.getText().toString());
        // Asking for trip.2 yields trip-2.mp4: the dot becomes a dash and .mp4 is kept, and the
        // metadata registered earlier for trip-2.mp4 lets the renamed file be listed.
        name.setText("trip.2");
        clickPositive();
        assertFalse(clip.exists());
        // The size is unchanged, so the same bytes were moved to the new name.
        assertEquals(524_288, new File(dir, "trip-2.mp4").length());
        assertEquals("trip-2.mp4", text(R.id.list_item_completed_tv_download_file_name));
    }

    @Test
    public void downloadWaitsForVideoAccessOnEachAndroidVersion() {
        // With nothing granted, OK in the dialog starts no service; the service starts only after
        // the answer grants READ_MEDIA_VIDEO, with the URL in the key extra.
        denyStorageAccess();
        String url = server.serve("/a.mp4", bytes(10));
        offer(url);
        clickPositive();
        assertNull(shadowOf(app).getNextStartedService());
        answerWithVideoAccessOnly();
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("key"));

        // below Android 13 the old read permission is the access to have
        denyStorageAccess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 32 by reflection for the second offer and restored in finally, so
        // later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            offer(server.serve("/b.mp4", bytes(10)));
            clickPositive();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With only READ_EXTERNAL_STORAGE granted, the SDK 32 path starts the download straight
        // away, without asking for permission.
        assertTrue(shadowOf(app).getNextStartedService().getStringExtra("key").endsWith("/b.mp4"));
    }

    @Test
    public void serviceStopsWhenNothingIsLeftToDownload() throws Exception {
        // a start without a url, and the system's restart of the service with no intent
        ServiceController<Downloader_service> bare = Robolectric.buildService(Downloader_service.class, new Intent()).create();
        bare.startCommand(0, 1);
        // Called directly with a null intent and start id 2; together with the bare start, this
        // must leave no URL queued, a count of 0, and the service stopped by itself.
        bare.get().onStartCommand(null, 0, 2);
        assertTrue(Downloader_service.downloading_file_url.isEmpty());
        assertEquals(0, Downloader_service.total_number_of_downloads);
        assertTrue(shadowOf(bare.get()).isStoppedBySelf());

        // the last download fails (the server has no such file) while the network is gone
        Downloader_service service = download(server.serve("/a.mp4", bytes(10)).replace("a.mp4", "gone.mp4"), "a");
        // The active network is removed while the request for the file the server lacks is still
        // failing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        await(() -> Downloader_service.total_number_of_downloads == 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadBeyondLimitWaitsPausedUntilFirstEnds() throws Exception {
        byte[] body = bytes(100_000);
        // One gate holds both downloads after their first bytes.
        server.gate = new CountDownLatch(1);
        download(server.serve("/a.mp4", body), "a");
        download(server.serve("/b.mp4", body), "b");
        File a = new File(dir, "a.mp4.temp"), b = new File(dir, "b.mp4.temp");
        // Both temp files reach HEAD_BYTES, so b received data before it was paused.
        await(() -> a.length() == LocalServer.HEAD_BYTES && b.length() == LocalServer.HEAD_BYTES);
        nav(R.id.nav_completed);
        View second = ((ViewGroup) activity.findViewById(R.id.progress_ly_listview)).getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.play_btn_progress).getVisibility());
        // Index 1 is b's id, because ids are listed in start order.
        assertEquals(Status.PAUSED, PRDownloader.getStatus(Downloader_service.downloading_file_id.get(1)));
        server.gate.countDown();
        Thread.sleep(100);
        // 100 ms after the release, b is still at HEAD_BYTES, so it did not resume while a ran; it
        // finishes only after a does, when the id list empties.
        assertEquals(LocalServer.HEAD_BYTES, b.length());
        await(() -> Downloader_service.downloading_file_id.isEmpty());
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "b.mp4").toPath()));
    }

    @Test
    public void sameUrlTwiceOrNoNetworkStartsNothing() throws Exception {
        server.gate = new CountDownLatch(1);
        String url = server.serve("/a.mp4", bytes(100_000));
        download(url, "a");
        offer(url);
        clickPositive();
        // The repeated URL is rejected with this exact toast text before any service is started.
        assertEquals("this file is Already downlaoding", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The dialog from the first download; the offers below must open no new dialog.
        Dialog asked = ShadowDialog.getLatestDialog();
        // No active network (null) and a Wi-Fi network in the DISCONNECTED state both count as
        // offline; each offer shows a toast instead of the name dialog.
        for (NetworkInfo net : Arrays.asList(null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))) {
            shadowOf(cm).setActiveNetworkInfo(net);
            offer(server.serve("/b.mp4", bytes(10)));
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
            // Reset so that a toast from this round cannot satisfy the check in the next one.
            ShadowToast.reset();
        }
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedService());
        // Released so that the first download finishes inside this test.
        server.gate.countDown();
        await(() -> Downloader_service.downloading_file_id.isEmpty());
    }

    @Test
    public void droppedConnectionFailsAndRemovesRowAndTemp() throws Exception {
        heldDownload(server.serve("/a.mp4", bytes(100_000)), "a");
        // Closing the server mid-transfer makes the held download fail.
        server.close();
        await(() -> Downloader_service.downloading_file_id.isEmpty());
        assertEquals("Something went wrong ! try again", ShadowToast.getTextOfLatestToast());
        // Neither a.mp4 nor a.mp4.temp remains.
        assertEquals(0, dir.list().length);
        assertNull(progressRow());
        assertEquals(0, Downloader_service.total_number_of_downloads);
    }

    /**
     * Reads a private field by reflection; of is null when the field is static.
     */
    private static Object field(Class<?> c, String name, Object of) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private Fragment completed() {
        // The completed list lives in a child fragment in R.id.both_container, inside the fragment
        // in the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.both_container);
    }

    @Test
    public void completedSearchShareAndDeleteAll() throws Exception {
        dir.mkdirs();
        // The names differ in case, and Clip.mp4 must still match the query clip.
        video("Clip.mp4", new byte[10]);
        video("trip.mp4", new byte[10]);
        nav(R.id.nav_completed);
        activity.findViewById(R.id.completed_button).performClick();
        idle();
        // Rebuilding the options menu creates the search item and its SearchView before the test
        // reads them.
        activity.invalidateOptionsMenu();
        idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        SearchView search = (SearchView) menu.findItem(R.id.nav_completed_search).getActionView();
        // The query is not submitted; the list filters as the text changes.
        search.setQuery("clip", false);
        ViewGroup list = activity.findViewById(R.id.rv_downlaods_completed);
        idle();
        assertEquals(1, list.getChildCount());
        Spanned name = (Spanned) ((TextView) row(R.id.rv_downlaods_completed)
                .findViewById(R.id.list_item_completed_tv_download_file_name)).getText();
        assertEquals("Clip.mp4", name.toString());
        // A single span covers characters 0 to 4, the four matched letters of Clip, whatever their
        // case.
        ForegroundColorSpan[] marks = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, name.getSpanStart(marks[0]));
        assertEquals(4, name.getSpanEnd(marks[0]));

        // as on a device, public folders lie under the external root; the provider forgets stale roots
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        ((Map<?, ?>) field(FileProvider.class, "sCache", null)).clear();
        ComponentName sharer = new ComponentName("a.b", "a.b.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        row(R.id.rv_downlaods_completed).findViewById(R.id.list_item_completed_item_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share_file));
        // Sharing starts a chooser around ACTION_SEND whose stream is a content URI from the app's
        // FileProvider authority, with the file under the downloads path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getString(R.string.file_provider_authority), uri.getAuthority());
        assertEquals("/downloads/Clip.mp4", uri.getPath());
        // Tapping the row plays the same URI through a chooser around ACTION_VIEW that carries
        // FLAG_GRANT_READ_URI_PERMISSION, so the receiving app may read the provider's URI.
        row(R.id.rv_downlaods_completed).findViewById(R.id.complete_downloads_list_item_ll_comtainer).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(uri, play.getData());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        shadowOf(activity).clickMenuItem(R.id.nav_completed_delete);
        idle();
        // The action mode is read from the fragment's private mActionMode field, since no view
        // exposes it.
        ActionMode mode = (ActionMode) field(CompletedFragmenthot.class, "mActionMode", completed());
        // Select-all while filtered selects only the visible match, giving 1 Selected.
        mode.getMenu().performIdentifierAction(R.id.nav_action_completed_download_select_all, 0);
        assertEquals("1 Selected", mode.getTitle().toString());
        mode.finish();
        // Clearing the query brings both files back before the real delete.
        search.setQuery("", false);
        idle();
        assertEquals(2, list.getChildCount());

        shadowOf(activity).clickMenuItem(R.id.nav_completed_delete);
        idle();
        mode = (ActionMode) field(CompletedFragmenthot.class, "mActionMode", completed());
        mode.getMenu().performIdentifierAction(R.id.nav_action_completed_download_select_all, 0);
        // Delete asks for confirmation first: the empty view stays hidden until OK is tapped on
        // the androidx dialog, after which both files are gone, the list is empty and the empty
        // view shows.
        mode.getMenu().performIdentifierAction(R.id.nav_action_completed_download_delete, 0);
        View empty = activity.findViewById(R.id.completed_download_empty_view_container);
        assertEquals(View.GONE, empty.getVisibility());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, dir.list().length);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
