/*
 * Robolectric tests for the history screen. Each test seeds three rows into the history table
 * through the app's database helper, builds the screen, drains the main looper, and reads the list
 * back as visible text, with header rows as their date and entry rows as their title. The tests
 * cover ordering by day with the newest first, deleting single rows, clearing today's rows,
 * selection mode with select-all delete, and tapping a row to open its page. setUp resets the
 * app's static state first, so selection counts and action-mode flags from one test do not carry
 * into the next.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotActivities.HotHistActivity;
import hot.videosapp.freevideodownloader.video.downloader.HotActivities.MainActivityHot;
import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryDataBaseHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to put y1 on the previous calendar day.
     */
    private static final long DAY = 86400000L;
    /**
     * Captured once per test instance, so the stored timestamps and the expected header strings
     * are derived from the same instant.
     */
    private final long now = System.currentTimeMillis();
    /** A minute into today in the local zone (UTC+14 under the build), which is still yesterday in UTC. */
    private final long earlyToday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 60000;
    /**
     * Expected header texts, built with the same pattern as day(); the assertions pass only if the
     * screen renders its date headers in this format.
     */
    private final String today = day(now), yesterday = day(now - DAY);

    @Before
    public void setUp() {
        LaunchTest.resetAppState();
    }

    /**
     * Uses the default locale and time zone, which is the zone earlyToday is computed in.
     */
    private static String day(long ms) {
        return new SimpleDateFormat("MMM dd, yyyy").format(ms);
    }

    /**
     * Builds a new helper on each call, always on the application context and the same table name,
     * so inserts in open() and counts in stored() see the same rows.
     */
    private static SQLiteDatabase db() {
        return new HotHistoryDataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Stores yesterday's y1, then today's t1 (early) and t2, and opens the history screen. */
    private HotHistActivity open() {
        String[] titles = {"y1", "t1", "t2"};
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            v.put("title", titles[i]);
            v.put("url", "https://" + titles[i] + ".com/");
            // Timestamps by index: 0 gives now - DAY (y1, yesterday), 1 gives earlyToday (t1, a
            // minute past local midnight), 2 gives now + 2 (t2, the newest). So today's section is
            // expected to list t2 before t1.
            v.put("timeInMilliSeconds", i == 0 ? now - DAY : i == 1 ? earlyToday : now + i);
            db().insert("HistoryTable", null, v);
        }
        // setup() runs create, start and resume, so the rows must be inserted before this line for
        // the screen to load them.
        HotHistActivity a = Robolectric.buildActivity(HotHistActivity.class).setup().get();
        // Drains work posted to the main thread, such as list updates, before the tests read any
        // view.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long stored() {
        return DatabaseUtils.queryNumEntries(db(), "HistoryTable");
    }

    private static View row(HotHistActivity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.rv_history);
        // findViewHolderForAdapterPosition returns null for a position without a bound holder,
        // which would throw here; callers pass only positions inside the current list.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The list as shown: headers as their date, entries as their title. */
    private static List<String> shown(HotHistActivity a) {
        List<String> out = new ArrayList<>();
        int n = ((RecyclerView) a.findViewById(R.id.rv_history)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            // An entry row has no date-header view, so findViewById returns null and the title
            // view is read instead.
            TextView header = (TextView) row(a, i, R.id.tv_date_header);
            out.add(header != null ? header.getText().toString()
                    : ((TextView) row(a, i, R.id.tv_history_title)).getText().toString());
        }
        return out;
    }

    private static int emptyView(HotHistActivity a) {
        return a.findViewById(R.id.history_empty_view_container).getVisibility();
    }

    @Test
    public void showsDaysNewestFirstAndDeletesSingleRows() {
        HotHistActivity a = open();
        // Expected list: today's header, t2 then t1 by descending time, then yesterday's header
        // and y1.
        assertEquals(List.of(today, "t2", "t1", yesterday, "y1"), shown(a));
        assertEquals(View.GONE, emptyView(a));

        // Position 1 is t2, the first entry under today's header.
        row(a, 1, R.id.ib_history_item_delete).performClick();
        idle();
        assertEquals(List.of(today, "t1", yesterday, "y1"), shown(a));
        // y1 moved up: its button must delete the row at its new position
        row(a, 3, R.id.ib_history_item_delete).performClick();
        idle();
        // Yesterday's header is expected to stay even though its only entry is gone, and the table
        // is left with t1 alone.
        assertEquals(List.of(today, "t1", yesterday), shown(a));
        assertEquals(1, stored());
    }

    @Test
    public void clearTodayKeepsEarlierDays() {
        HotHistActivity a = open();
        // Clearing today removes t1, t2 and today's header, so one stored row remains.
        shadowOf(a).clickMenuItem(R.id.nav_history_clear_today_history);
        idle();
        assertEquals(List.of(yesterday, "y1"), shown(a));
        assertEquals(1, stored());
        assertEquals("Today's History Cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, emptyView(a));

        // A second clear with no rows today only shows a different toast and leaves the list as it
        // was.
        shadowOf(a).clickMenuItem(R.id.nav_history_clear_today_history);
        idle();
        assertEquals("No History Today", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(yesterday, "y1"), shown(a));
    }

    @Test
    public void selectAllAndDeleteEmptiesTheHistory() throws Exception {
        HotHistActivity a = open();
        shadowOf(a).clickMenuItem(R.id.nav_history_selection_mode);
        idle();
        // mActionMode is private, so reflection reaches the action mode in order to drive its
        // menu.
        Field f = HotHistActivity.class.getDeclaredField("mActionMode");
        f.setAccessible(true);
        ActionMode mode = (ActionMode) f.get(a);
        assertEquals(View.VISIBLE, row(a, 1, R.id.history_item_check_box).getVisibility());

        // Delete with nothing selected only shows a toast and leaves action mode on.
        mode.getMenu().performIdentifierAction(R.id.nav_action_completed_download_delete, 0);
        assertEquals("Please, select some items first to delete", ShadowToast.getTextOfLatestToast());
        assertTrue(HotHistActivity.isInActionMode);

        mode.getMenu().performIdentifierAction(R.id.nav_action_completed_download_select_all, 0);
        // Select-all counts every adapter position, headers included, so three entries under two
        // headers give "5 Selected".
        assertEquals("5 Selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.nav_action_completed_download_delete, 0);
        idle();
        // After the delete, the table is empty, the empty view shows, action mode has ended and
        // the static selection count is back to zero.
        assertEquals(0, stored());
        assertEquals(List.of(), shown(a));
        assertEquals(View.VISIBLE, emptyView(a));
        assertFalse(HotHistActivity.isInActionMode);
        assertEquals(0, HotHistActivity.totalSelectedCount);
    }

    @Test
    public void tapOpensThePageInANewTab() {
        HotHistActivity a = open();
        // Position 4 is y1, the last row, under yesterday's header.
        row(a, 4, R.id.ll_history_list_item_container).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivityHot.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("addNewTab", false));
        assertEquals("https://y1.com/", next.getStringExtra("url"));
        // The history screen finishes itself after starting the main activity with the addNewTab
        // and url extras.
        assertTrue(a.isFinishing());
    }
}
