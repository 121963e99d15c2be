package hot.videosapp.freevideodownloader.video.downloader.HotModel;

/**
 * One row of the history screen: a visited page, or a date header.
 */
public class HistoryItem {
    private int id;
    private String title;
    private String url;
    private String date;

    public HistoryItem(int id, String title, String url, String date) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
