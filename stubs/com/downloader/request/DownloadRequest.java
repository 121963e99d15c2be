// Small working replacement for the PRDownloader library (com.downloader), which the registry does not serve.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.downloader.Status;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Known until completed, failed or cancelled. A worker thread writes only while it is the current
// worker; pause and cancel clear it, so a stale worker stops at its next chunk without a callback.
public class DownloadRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, DownloadRequest> ACTIVE = new ConcurrentHashMap<>();

    private final String url, fileName;
    private final File file, temp;
    private int id;
    private volatile Status status;
    private Thread worker;
    private OnProgressListener progressListener;
    private OnCancelListener cancelListener;
    private OnDownloadListener downloadListener;

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.fileName = fileName;
        file = new File(dirPath, fileName);
        temp = new File(dirPath, fileName + ".temp");
    }

    public static DownloadRequest find(int id) { return ACTIVE.get(id); }

    public DownloadRequest build() { return this; }

    public DownloadRequest setOnProgressListener(OnProgressListener l) { progressListener = l; return this; }

    public DownloadRequest setOnCancelListener(OnCancelListener l) { cancelListener = l; return this; }

    public int getDownloadId() { return id; }

    public String getFileName() { return fileName; }

    public Status getStatus() { return status; }

    public int start(OnDownloadListener l) {
        downloadListener = l;
        // Ids come from a counter that starts at 1, so the same URL, folder and name get a new id
        // each time, unlike PRDownloader, which derives the id from those three values.
        id = NEXT_ID.incrementAndGet();
        ACTIVE.put(id, this);
        launch();
        return id;
    }

    public synchronized void pause() {
        if (status == Status.RUNNING) { status = Status.PAUSED; worker = null; }
    }

    public synchronized void resume() {
        if (status == Status.PAUSED) launch();
    }

    public void cancel() {
        synchronized (this) { worker = null; }
        ACTIVE.remove(id);
        temp.delete();
        post(() -> cancelListener.onCancel());
    }

    private synchronized void launch() {
        status = Status.RUNNING;
        worker = new Thread(this::download);
        worker.start();
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    // The id is forgotten on the main thread just before the listener runs, unless cancel came first.
    private void finish(Runnable r) { post(() -> { if (ACTIVE.remove(id) != null) r.run(); }); }

    private void download() {
        Thread me = Thread.currentThread();
        HttpURLConnection c = null;
        FileOutputStream out = null;
        try {
            long done;
            synchronized (this) {
                if (worker != me) return;
                temp.getParentFile().mkdirs();
                done = temp.length();
            }
            c = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
            int code = c.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code);
            if (code != 206) done = 0;
            long total = c.getContentLengthLong();
            if (total > 0) total += done;
            InputStream in = c.getInputStream();
            synchronized (this) {
                if (worker != me) return;
                out = new FileOutputStream(temp, done > 0);
            }
            byte[] buf = new byte[65536];
            long last = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                synchronized (this) {
                    if (worker != me) return;
                    out.write(buf, 0, n);
                }
                done += n;
                long now = System.currentTimeMillis();
                if (total > 0 && now - last >= 100) {
                    last = now;
                    Progress p = new Progress(done, total);
                    post(() -> progressListener.onProgress(p));
                }
            }
            if (total > 0 && done < total) throw new IOException("connection closed after " + done + " of " + total + " bytes");
            synchronized (this) {
                if (worker != me) return;
                out.close();
                if (!temp.renameTo(file)) throw new IOException("cannot rename " + temp);
            }
            finish(() -> downloadListener.onDownloadComplete());
        } catch (Exception e) {
            synchronized (this) { if (worker != me) return; }
            finish(() -> downloadListener.onError(new Error(e)));
        } finally {
            try { if (out != null) out.close(); } catch (IOException ignored) {}
            if (c != null) c.disconnect();
        }
    }
}
