/*
 * Holds one download's name, URL, status text and byte count. getFileSize turns the count into
 * megabytes of 1,000,000 bytes, so 1,500,000 bytes gives "01.50 MB".
 */
package hot.videosapp.freevideodownloader.video.downloader.HotModel;

import java.text.DecimalFormat;

public class DownloadFileData {
    String filename;
    String urlString;
    String status;

    int fileSize;


    public DownloadFileData(String filename, int total_downloaded, String urlString, String status){
        this.filename = filename;
        this.fileSize = total_downloaded;
        this.urlString = urlString;
        this.status = status;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrlString() {
        return urlString;
    }

    public String getFileSize(){
        String mfileSize;
        // The two leading zeros pad small sizes, e.g. 250,000 bytes gives "00.25 MB".
        DecimalFormat format = new DecimalFormat("00.00");
        mfileSize = format.format(fileSize/1000000.0) + " MB";
        return mfileSize;

    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return this.status;
    }

}
