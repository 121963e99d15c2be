/*
 * Opens the history database file and, on first use, creates its single table from the contract's
 * names; the framework calls onCreate only when the file does not exist yet.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hot.videosapp.freevideodownloader.video.downloader.HotData.HotHistoryContract.HistoryEntry;

public class HotHistoryDataBaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "HistoryDatabase.db";

    /**
     * Raising this number makes the framework call onUpgrade with the old and new values the next
     * time the database is opened.
     */
    public static final int DATABASE_VERSION = 1;

    public HotHistoryDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id autoincrements, so ids are not reused after deletes. An insert without a title
        // gets the text 'TITLE', while url and time must be given or the insert fails.
        String create_table = "CREATE TABLE " + HistoryEntry.TABLE_NAME + "(" +
                HistoryEntry.COLOUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                HistoryEntry.COLOUMN_TITLE + " TEXT NOT NULL DEFAULT 'TITLE', " +
                HistoryEntry.COLOUMN_URL + " TEXT NOT NULL," +
                HistoryEntry.COLOUMN_TIME_IN_MILLISECONDS + " DOUBLE NOT NULL );";
        db.execSQL(create_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
