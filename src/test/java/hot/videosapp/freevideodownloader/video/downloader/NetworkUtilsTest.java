/*
 * Checks NetworkUtils against a LocalServer that serves given bytes at a path and returns a
 * String, which the tests pass to NetworkUtils as the address. One test parses a Vimeo-style
 * config JSON into a title and a list of progressive files, and the other reads a served file's
 * size. JUnit makes a new instance for each test, so each test gets its own server from the
 * constructor, and stop closes it afterwards.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hot.videosapp.freevideodownloader.video.downloader.HotModel.VimeoDownloadFileData;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.VimeoDownloadFileSubData;
import hot.videosapp.freevideodownloader.video.downloader.HotUtils.NetworkUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final LocalServer server;

    public NetworkUtilsTest() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Puts the files member under request and fixes the video title at Sea, then serves the JSON
     * as UTF-8 bytes; for example, files of "hls":{} gives a request.files object with no
     * progressive key.
     */
    private String config(String path, String files) {
        String json = "{\"video\":{\"title\":\"Sea\"},\"request\":{\"files\":{" + files + "}}}";
        return server.serve(path, json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void vimeoConfigGivesTitleAndQualitiesInOrderOrNullWithoutProgressiveFiles() throws Exception {
        // The expected order of the files matches the order of the progressive array, so 720p
        // comes first.
        VimeoDownloadFileData data = NetworkUtils.getVimeoDownloadablelist(config("/two", "\"progressive\":["
                + "{\"url\":\"https://v.example/720.mp4\",\"quality\":\"720p\"},"
                + "{\"url\":\"https://v.example/360.mp4\",\"quality\":\"360p\"}]"));
        assertEquals("Sea", data.getFileanme());
        List<VimeoDownloadFileSubData> files = data.getVimeoDownloadFileSubDataList();
        assertEquals(2, files.size());
        assertEquals("https://v.example/720.mp4", files.get(0).getUrl());
        assertEquals("720p", files.get(0).getResolution());
        assertEquals("https://v.example/360.mp4", files.get(1).getUrl());
        assertEquals("360p", files.get(1).getResolution());

        // A config with no progressive key and one with an empty progressive array both give null,
        // not data with an empty list.
        assertNull(NetworkUtils.getVimeoDownloadablelist(config("/none", "\"hls\":{}")));
        assertNull(NetworkUtils.getVimeoDownloadablelist(config("/empty", "\"progressive\":[]")));
    }

    @Test
    public void fileSizeIsTheContentLengthOfHead() throws Exception {
        // The server sends 12345 zero bytes, so the reported size must equal the length of the
        // body.
        assertEquals(12345, NetworkUtils.fetchfileSize(server.serve("/v.mp4", new byte[12345])));
    }
}
