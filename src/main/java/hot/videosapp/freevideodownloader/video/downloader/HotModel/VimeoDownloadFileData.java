/*
 * Groups the download options found for one video under a file name, one VimeoDownloadFileSubData
 * per option; the getter returns the list instance passed to the constructor.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotModel;

import java.util.ArrayList;

public class VimeoDownloadFileData {
    private String fileanme;
    private ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList;

    public VimeoDownloadFileData( String fileanme , ArrayList<VimeoDownloadFileSubData> vimeoDownloadFileSubDataList){
        this.fileanme = fileanme;
        this.vimeoDownloadFileSubDataList = vimeoDownloadFileSubDataList;
    }

    public String getFileanme() {
        return fileanme;
    }

    public ArrayList<VimeoDownloadFileSubData> getVimeoDownloadFileSubDataList() {
        return vimeoDownloadFileSubDataList;
    }
}
