/*
 * A small HTTP server for tests. It binds to the loopback address on a free port and serves byte
 * arrays registered per path. Requests run on a cached thread pool. handle looks up the path,
 * answers an open-ended Range with 206 and Content-Range, answers HEAD with the length only, and,
 * while a gate latch is set, sends a body's first HEAD_BYTES and holds the rest until the latch
 * opens, so a test can catch a download mid-flight. close stops the server and interrupts the pool
 * threads.
 */
package hot.videosapp.freevideodownloader.video.downloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** HTTP on 127.0.0.1: given bytes per path, HEAD with Content-Length, "Range: bytes=N-" with 206, held sending. */
final class LocalServer implements AutoCloseable {
    /**
     * A concurrent map, because serve writes on the test thread while handlers read on pool
     * threads.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;
    /** When set, a body's first HEAD_BYTES go out at once and the rest only after the gate opens. */
    volatile CountDownLatch gate;
    static final int HEAD_BYTES = 4096;

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; serve reads the bound port back when it builds
        // each address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    String serve(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = files.get(ex.getRequestURI().getPath());
        if (body == null) {
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        // For example, "bytes=100-" gives from = 100; with a 1000-byte body the Content-Range is
        // "bytes 100-999/1000" and the length is 900. A header that does not fit the pattern
        // leaves non-digits in the string, and parseInt throws.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        int code = range == null ? 200 : 206;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length - from));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, body.length - from);
        // The gate is read once per request, so the split and the wait use the same latch even if
        // the test swaps it meanwhile.
        CountDownLatch held = gate;
        // With a gate and from = 0 on a 10000-byte body, split is 4096: bytes 0 to 4095 go out at
        // once and the rest after the gate. A body shorter than that is sent whole, then the wait
        // still happens.
        int split = held == null ? body.length : Math.min(body.length, from + HEAD_BYTES);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, split - from);
            out.flush();
            // The wait ends after at most 10 seconds, and the remaining bytes are sent either way.
            if (held != null) held.await(10, TimeUnit.SECONDS);
            out.write(body, split, body.length - split);
        } catch (IOException | InterruptedException e) {
            // the client went away (pause or cancel)
        }
    }

    @Override
    public void close() {
        server.stop(0);
        // shutdownNow interrupts any handler waiting on a gate, which ends in the catch below.
        pool.shutdownNow();
    }
}
