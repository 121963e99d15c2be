/*
 * Blocking HTTP calls through HttpURLConnection that run on the caller's thread, which on Android
 * must not be the main thread. Each call opens a connection, does its work and disconnects in
 * finally. Network failures and parse failures both reach the caller as IOException.
 */
package hot.videosapp.freevideodownloader.video.downloader.HotUtils;

import hot.videosapp.freevideodownloader.video.downloader.HotModel.VimeoDownloadFileData;
import hot.videosapp.freevideodownloader.video.downloader.HotModel.VimeoDownloadFileSubData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class NetworkUtils {

    /**
     * Reads a Vimeo player config: the video's title and one entry per progressive file. Returns
     * null when the config lists no progressive file.
     */
    public static VimeoDownloadFileData getVimeoDownloadablelist(String configUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole body is buffered in memory, up to 8192 bytes per read, until read returns
            // -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONObject config = new JSONObject(body.toString("UTF-8"));
            // request and files are required, so if either is absent getJSONObject throws and the
            // caller gets an IOException; only progressive may be absent or empty, and then the
            // method returns null.
            JSONArray progressive = config.getJSONObject("request").getJSONObject("files").optJSONArray("progressive");
            if (progressive == null || progressive.length() == 0) {
                return null;
            }
            ArrayList<VimeoDownloadFileSubData> files = new ArrayList<>();
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject file = progressive.getJSONObject(i);
                // An entry lacking url or quality fails the whole call; the entries that are read
                // keep the config's order.
                files.add(new VimeoDownloadFileSubData(file.getString("url"), file.getString("quality")));
            }
            return new VimeoDownloadFileData(config.getJSONObject("video").getString("title"), files);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The file's size in bytes from a HEAD request's Content-Length, or 0 when the server does not
     * say.
     */
    public static long fetchfileSize(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("HEAD");
        try {
            // getContentLengthLong returns -1 when the header is absent, so max turns -1 into 0,
            // while a stated length such as 1048576 passes through unchanged.
            return Math.max(connection.getContentLengthLong(), 0);
        } finally {
            connection.disconnect();
        }
    }
}
