/*
 * Describes one download option by its URL and resolution; the size text is not set by the
 * constructor and stays null until setFileSize is called.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotModel;

public class VimeoDownloadFileSubData {
    private String url;
    private String resolution;
    private String fileSize;

    public VimeoDownloadFileSubData(String url, String resolution){
        this.url = url;
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
