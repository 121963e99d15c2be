/*
 * Shows the browsing history stored in the SQLite table HistoryTable as a list, and lets the user
 * delete today's entries, all entries, or a chosen set. onCreate reads the rows once through
 * getHistory into historyItemArrayList, and the adapter shows that list. Each deletion removes
 * rows from the database and then the matching items from that same list before notifying the
 * adapter, so the screen updates without a new query. Selection runs through an ActionMode whose
 * callbacks are this activity. The static fields isInActionMode, selectedItemArrayList and
 * totalSelectedCount hold the selection state, and onDestroyActionMode resets them.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotActivities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hot.videosapp.freevideodownloader.video.downloader.HotAdapters.HothistoryAdapter;
import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryDataBaseHelper;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.HistoryItem;
import hot.videosapp.freevideodownloader.video.downloader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class HotHistActivity extends AppCompatActivity implements ActionMode.Callback, View.OnLongClickListener {

    /**
     * The one list behind the adapter, holding date header items between history items, newest
     * first; every deletion path edits this list in place so the adapter sees the change.
     */
    ArrayList<HistoryItem> historyItemArrayList;
    HothistoryAdapter historyRecycleViewAdapter;
    RelativeLayout mEmptyViewContainer;
    private RecyclerView mHistoryRecyclerView;
    private ActionMode mActionMode;
    // To check if we are in action mode or not
    public static boolean isInActionMode = false;
    /**
     * Shared selection set, held per class rather than per activity instance; select-all fills it
     * with every list item, header items included, and onDestroyActionMode empties it.
     */
    public static ArrayList<HistoryItem> selectedItemArrayList = new ArrayList<>();
    /**
     * Count shown by updateCounterUI in the action mode title; set from
     * selectedItemArrayList.size() after select-all and reset to 0 when the action mode ends.
     */
    public static int totalSelectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


        mHistoryRecyclerView = findViewById(R.id.rv_history);
        mEmptyViewContainer = findViewById(R.id.history_empty_view_container);

        // The activity's theme must supply an action bar, since getSupportActionBar() is used
        // directly here; the up arrow it enables is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Browsing History");

        // set a layout manager for the history recyclerview
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // load History
        historyItemArrayList = getHistory();

        // make the recyclerview of fixed size
        mHistoryRecyclerView.setHasFixedSize(true);

        // attach an adapter for the history recyclerview
        historyRecycleViewAdapter = new HothistoryAdapter(historyItemArrayList, this);
        // The adapter is attached even when the list is empty, so only the empty container decides
        // what the user sees.
        mHistoryRecyclerView.setAdapter(historyRecycleViewAdapter);

        // Check if we have History or not, if we have any, then show it, if not then show the empty box view
        if (!historyItemArrayList.isEmpty() && historyItemArrayList != null) {
            mEmptyViewContainer.setVisibility(View.GONE);
        } else {
            // show the empty box
            showEmptyBox();
        }

    }

    /**
     * Queries every row with no ordering clause and walks the cursor from last to first, so rows
     * come out in reverse cursor order; an empty table makes moveToLast fail and returns an empty
     * list. For example, rows met in the order Mar 3 10:00, Mar 3 09:00, Mar 2 20:00 give [header
     * "Mar 03, …", row, row, header "Mar 02, …", row].
     */
    private ArrayList<HistoryItem> getHistory() {

        ArrayList<HistoryItem> historyModelArrayList = new ArrayList<>();

        HotHistoryDataBaseHelper db = new HotHistoryDataBaseHelper(this);

        SQLiteDatabase readableDatabase = db.getReadableDatabase();

        String[] projection = new String[] {"_id", "title", "url", "timeInMilliSeconds"};

        Cursor cursor = readableDatabase.query("HistoryTable", projection, null, null, null, null, null);

        int indexId, indexTitle, indexUrl, indexTimeInMilliSeconds;

        indexId = cursor.getColumnIndex("_id");
        indexTitle = cursor.getColumnIndex("title");
        indexUrl = cursor.getColumnIndex("url");
        indexTimeInMilliSeconds = cursor.getColumnIndex("timeInMilliSeconds");

        int idHistory;
        String title, url, date, currentHeaderDate = null;
        long timeInMilliseconds;


        // Uses the default locale and time zone; the today-clear path formats with the same
        // pattern so its date strings match these.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");


        // newest entries first, with a date header item whenever the day changes
        if (cursor.moveToLast()) {
            do {
                idHistory = cursor.getInt(indexId);
                title = cursor.getString(indexTitle);
                url = cursor.getString(indexUrl);
                timeInMilliseconds = cursor.getLong(indexTimeInMilliSeconds);

                // Convert timeInMilliSeconds into a readable format
                date = format.format(timeInMilliseconds);

                // Only the previous header is compared, so a day that reappears after a different
                // day gets a second header.
                if (currentHeaderDate == null || !TextUtils.equals(currentHeaderDate, date)) {
                    currentHeaderDate = date;
                    // Header items carry id 0 and the fixed title and url "Date", plus the same
                    // date string as the rows under them.
                    HistoryItem dateHeader = new HistoryItem(0, "Date", "Date", date);
                    historyModelArrayList.add(dateHeader);

                    System.out.println("currentHeaderDate = " + currentHeaderDate);
                }

                // Each row keeps the same formatted date as its header, which lets the today-clear
                // loop drop both with one comparison.
                historyModelArrayList.add(new HistoryItem(idHistory, title, url, date));

            } while (cursor.moveToPrevious());
        }
        // All values were already copied into HistoryItem objects, so the cursor and helper can be
        // closed before returning.
        cursor.close();
        db.close();

        return historyModelArrayList;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.history_activity_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Deletes today's rows in the database first, then removes today's items from the list
            // by comparing formatted dates.
            case R.id.nav_history_clear_today_history:

                // clear today's history created
                HotHistoryDataBaseHelper dbHelper = new HotHistoryDataBaseHelper(this);

                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();


                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                long timeInMilliSeconds = calendar.getTimeInMillis();
                // The database is matched with "yyyy-MM-dd" while the list uses "MMM dd, yyyy", so
                // the same timeInMilliSeconds is formatted once for each.
                String currentDate =  simpleDate.format(timeInMilliSeconds);

                // date(ms/1000, 'unixepoch', 'localtime') produces YYYY-MM-DD in the device's time
                // zone, the same shape and zone as currentDate. Integer division drops the
                // milliseconds: 86400000 / 1000 = 86400 s, one day after the epoch.
                int deletedTodayRowsCount = readableDatabase.delete(
                        "HistoryTable",
                        "date(timeInMilliSeconds/1000, 'unixepoch', 'localtime') =?",
                        new String[]{currentDate}
                );

                // Zero deleted rows means no stored entry falls on today's local date, and the
                // list is left untouched.
                if (deletedTodayRowsCount == 0) {

                    Toast.makeText(this, "No History Today", Toast.LENGTH_SHORT).show();
                } else {

                    // also delete it from ArrayList, with today's header: the list's dates are
                    // in the "MMM dd, yyyy" form of getHistory

                    String todayListDate = new SimpleDateFormat("MMM dd, yyyy").format(timeInMilliSeconds);
                    // Iterator.remove is used because removing from the list inside a for-each
                    // loop would throw ConcurrentModificationException; today's header has the
                    // same date string, so it is removed too.
                    for (Iterator<HistoryItem> iterator = historyItemArrayList.iterator(); iterator.hasNext(); ) {
                        if (TextUtils.equals(iterator.next().getDate(), todayListDate)) {

                            iterator.remove();

                        }
                    }

                    Toast.makeText(this, "Today's History Cleared", Toast.LENGTH_SHORT).show();

                    historyRecycleViewAdapter.notifyDataSetChanged();

                    // check if the arraylist is empty

                    if (historyItemArrayList.isEmpty() || historyItemArrayList == null) {

                        // If only today's entries existed, the list is now empty and the empty
                        // container is shown; otherwise it is hidden.
                        if (!mEmptyViewContainer.isShown()) {
                            mEmptyViewContainer.setVisibility(View.VISIBLE);
                        }
                    } else {

                        mEmptyViewContainer.setVisibility(View.GONE);
                    }

                }
                break;

            case R.id.nav_history_clear_all_history:

                // CLear Complete History

                clearAllHistory();

                break;

            case R.id.nav_history_selection_mode:

                // Show Selection Mode to select history

                prepareActionMode();

                break;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties HistoryTable with no where clause; only when delete reports rows removed are the
     * list cleared, the adapter notified and the empty view shown.
     */
    private void clearAllHistory() {


        HotHistoryDataBaseHelper dbHelper = new HotHistoryDataBaseHelper(this);

        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();

        int deletedRowsCount = readableDatabase.delete("HistoryTable", null, null);

        if (deletedRowsCount == 0) {

            Toast.makeText(this, "No History" + deletedRowsCount, Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(this, "History Cleared", Toast.LENGTH_SHORT).show();

            // also delete it from ArrayList
            historyItemArrayList.clear();

            historyRecycleViewAdapter.notifyDataSetChanged();

            // check if the arraylist is empty

            if (historyItemArrayList.isEmpty() || historyItemArrayList == null) {

                if (!mEmptyViewContainer.isShown()) {
                    mEmptyViewContainer.setVisibility(View.VISIBLE);
                }
            } else {

                mEmptyViewContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up starts MainActivityHot and finishes this activity; onBackPressed follows the same
        // path.
        Intent intent = new Intent(HotHistActivity.this, MainActivityHot.class);
        startActivity(intent);
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Only ever makes the container visible; callers hide it inline.
     */
    public void showEmptyBox() {

        if (!mEmptyViewContainer.isShown()) {
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // The menu supplies the select-all and delete item ids that onActionItemClicked handles.
        mode.getMenuInflater().inflate(R.menu.action_mode_completed_downloads, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_action_completed_download_select_all:

                // Select-all toggles on size alone: with a list of 5 (one header, four rows) and 2
                // selected, the press selects all 5; pressing again with 5 of 5 clears the
                // selection.
                if (selectedItemArrayList.size() == historyItemArrayList.size()) {
                    selectedItemArrayList.clear();
                    totalSelectedCount = selectedItemArrayList.size();
                    updateCounterUI();
                    // notify
                    historyRecycleViewAdapter.notifyDataSetChanged();
                } else {
                    selectedItemArrayList.clear();
                    selectedItemArrayList.addAll(historyItemArrayList);
                    totalSelectedCount = selectedItemArrayList.size();
                    updateCounterUI();
                    // notify
                    historyRecycleViewAdapter.notifyDataSetChanged();
                }

                break;

            case R.id.nav_action_completed_download_delete:
                // Returning false without finishing keeps the action mode open so the user can
                // still select items.
                if (selectedItemArrayList.isEmpty()) {
                    Toast.makeText(this, "Please, select some items first to delete", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Each item is deleted by its _id, through a new helper per item, and removed from
                // the list with ArrayList.remove(Object), which matches by equals.
                for (HistoryItem historyItem : selectedItemArrayList) {

                    HotHistoryDataBaseHelper mDbHelper = new HotHistoryDataBaseHelper(this);

                    SQLiteDatabase readableDatabase = mDbHelper.getReadableDatabase();

                    String selection = "_id = ?";

                    String[] selectionArgs = {String.valueOf(historyItem.getId())};

                    readableDatabase.delete(
                            "HistoryTable",
                            selection,
                            selectionArgs
                    );

                    // delete it from arraylist
                    historyItemArrayList.remove(historyItem);

                }

                // notify
                historyRecycleViewAdapter.notifyDataSetChanged();

                // Finishing the mode calls onDestroyActionMode, which clears the selection and
                // shows the empty view if the list is now empty.
                mode.finish();

                Toast.makeText(this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                break;
        }


        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Resets all shared selection state so the next action mode starts from zero, then rebinds
        // the rows with that cleared state.
        mActionMode = null;
        isInActionMode = false;
        selectedItemArrayList.clear();
        totalSelectedCount = 0;
        historyRecycleViewAdapter.notifyDataSetChanged();

        if (historyItemArrayList.isEmpty()) {

            mEmptyViewContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onLongClick(View view) {
        prepareActionMode();
        return true;
    }


    /**
     * Starts the framework ActionMode with this activity as its callback, titles it "0 Selected",
     * and sets the static flag that reports selection mode.
     */
    private void prepareActionMode() {

        mActionMode = HotHistActivity.this.startActionMode(HotHistActivity.this);

        mActionMode.setTitle("0 Selected");

        historyRecycleViewAdapter.notifyDataSetChanged();

        isInActionMode = true;
    }


    public void updateCounterUI() {

        // Does nothing outside action mode, when mActionMode is null.
        if (mActionMode != null) {

            mActionMode.setTitle(totalSelectedCount + " Selected");
        }

    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens MainActivityHot and finishes this activity
        // instead of simply closing it.
        startActivity(new Intent(HotHistActivity.this, MainActivityHot.class));
        finish();
    }
}
