/*
 * Holds the table and column names for browsing history in one place, so the schema code and other
 * code share the same strings; the private constructor blocks instances.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotData;

import android.provider.BaseColumns;

public class HotHistoryContract {

    private HotHistoryContract() {
    }

    public static abstract class HistoryEntry implements BaseColumns {
        public final static String TABLE_NAME = "HistoryTable";
        public final static String COLOUMN_ID = BaseColumns._ID;
        public final static String COLOUMN_TIME_IN_MILLISECONDS = "timeInMilliSeconds";
        public final static String COLOUMN_TITLE = "title";
        public final static String COLOUMN_URL = "url";

    }
}
