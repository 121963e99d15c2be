/*
 * Holds the details of one completed download: its File, display name, size, URI string and
 * duration, all given to the constructor. The thumbnail bitmap is not a constructor argument and
 * stays null until setFileThumbnailBitmap is called. Name and duration can be replaced later
 * through their setters, while the File, size and URI stay as constructed.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotModel;

import android.graphics.Bitmap;

import java.io.File;

public class CompletedDownlaodsData {
    private String fileName;
    private long fileSize;
    private String fileUri;
    private Bitmap fileThumbnailBitmap;
    private long fileDuration;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private File file;

    public CompletedDownlaodsData(File file, String fileName, long fileSize, String fileUri, long fileDuration){
        this.file = file;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUri = fileUri;
        this.fileDuration = fileDuration;
    }

    public void setFileThumbnailBitmap(Bitmap filethumbnailBitmap){
        this.fileThumbnailBitmap = filethumbnailBitmap;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUri() {
        return fileUri;
    }

    public Bitmap getFileThumbnailBitmap() {
        return fileThumbnailBitmap;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public File getFile() {
        return file;
    }
}
