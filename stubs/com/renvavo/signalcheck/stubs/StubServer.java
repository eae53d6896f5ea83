// Stand-in for the servers the app's settings point at: the speed-test endpoints ({bytes} download,
// upload, 204 latency probe) and the signage server (base URL, health API, sample video with Range).
// JDK only. Run alone:  java stubs/com/renvavo/signalcheck/stubs/StubServer.java 8099
// Tests start it in-process with StubServer.start(0).
package com.renvavo.signalcheck.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final String DOWNLOAD_PATH = "/__down";
    public static final String UPLOAD_PATH = "/__up";
    public static final String LATENCY_PATH = "/generate_204";
    public static final String HEALTH_PATH = "/api/health";
    public static final String VIDEO_PATH = "/test-media/sample.mp4";

    /** The sample video: 4 MiB of bytes from a fixed seed, the same on every run and machine. */
    private static final byte[] VIDEO = new byte[4 * 1024 * 1024];
    private static final String VIDEO_SHA256;
    static {
        new Random(20240601L).nextBytes(VIDEO);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(VIDEO)) hex.append(String.format("%02x", b));
            VIDEO_SHA256 = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor;
    private volatile boolean answering = true;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** http://127.0.0.1:port, the signage base URL. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public String url(String path) { return baseUrl() + path; }

    public String downloadUrl() { return url(DOWNLOAD_PATH + "?bytes={bytes}"); }
    public String uploadUrl() { return url(UPLOAD_PATH); }
    public String latencyProbeUrl() { return url(LATENCY_PATH); }
    public String videoUrl() { return url(VIDEO_PATH); }

    public static long videoSize() { return VIDEO.length; }
    public static String videoSha256() { return VIDEO_SHA256; }

    /** While false, every request is dropped: the connection closes with no answer. */
    public void setAnswering(boolean on) { answering = on; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!answering) return;
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            switch (path) {
                case "/":
                    send(ex, 200, "text/plain", "SignalCheck stand-in server\n");
                    break;
                case HEALTH_PATH:
                    send(ex, 200, "application/json", "{\"status\":\"ok\"}");
                    break;
                case LATENCY_PATH:
                    drain(ex.getRequestBody());
                    ex.sendResponseHeaders(204, -1);
                    break;
                case UPLOAD_PATH:
                    long read = drain(ex.getRequestBody());
                    send(ex, 200, "application/json", "{\"received\":" + read + "}");
                    break;
                case DOWNLOAD_PATH:
                    download(ex, param(query, "bytes"));
                    break;
                case VIDEO_PATH:
                    video(ex, param(query, "cut") != null);
                    break;
                default:
                    send(ex, 404, "text/plain", "Not found\n");
            }
        } catch (IOException e) {
            // The client went away mid-transfer (a cancelled speed phase, say); nothing to do.
        } finally {
            // Closing an exchange short of its Content-Length, or before any answer, drops the connection.
            ex.close();
        }
    }

    private void download(HttpExchange ex, String bytesParam) throws IOException {
        long bytes;
        try {
            bytes = Long.parseLong(bytesParam);
        } catch (NumberFormatException e) {
            send(ex, 400, "text/plain", "bytes must be a number\n");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, bytes > 0 ? bytes : -1);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = ex.getResponseBody()) {
            for (long left = bytes; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    /**
     * Serves the video, honouring "Range: bytes=a-" and "bytes=a-b" with 206. With ?cut=1 in the URL
     * a transfer that starts from byte 0 is cut halfway, so only a resume with Range completes it.
     */
    private void video(HttpExchange ex, boolean cutFresh) throws IOException {
        int total = VIDEO.length;
        int from = 0;
        int to = total - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            // A Range the pattern does not match, such as a suffix range "bytes=-500" or a list of
            // several ranges, gets the whole video with 200 in this stub, whereas HTTP also lets a
            // server answer a suffix range with 206 and just the last bytes.
            if (m.matches()) {
                long a = Long.parseLong(m.group(1));
                long b = m.group(2).isEmpty() ? total - 1 : Math.min(Long.parseLong(m.group(2)), total - 1);
                if (a >= total || a > b) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                from = (int) a;
                to = (int) b;
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
            }
        }
        int length = to - from + 1;
        ex.sendResponseHeaders(status, length);
        OutputStream out = ex.getResponseBody();
        if (cutFresh && from == 0) {
            out.write(VIDEO, from, length / 2);
            out.flush();
            return;
        }
        out.write(VIDEO, from, length);
        out.close();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static long drain(InputStream in) throws IOException {
        byte[] buf = new byte[64 * 1024];
        long total = 0;
        for (int n; (n = in.read(buf)) >= 0; ) total += n;
        return total;
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) return eq < 0 ? "" : pair.substring(eq + 1);
        }
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in server on " + s.baseUrl() + ". Settings > API / endpoints:");
        System.out.println("  Signage base URL:   " + s.baseUrl());
        System.out.println("  Health path:        " + HEALTH_PATH);
        System.out.println("  Video URL:          " + s.videoUrl() + "   (add ?cut=1 to cut each fresh transfer halfway)");
        System.out.println("  Video SHA-256:      " + videoSha256() + "   (" + videoSize() + " bytes)");
        System.out.println("  Speed download URL: " + s.downloadUrl());
        System.out.println("  Speed upload URL:   " + s.uploadUrl());
        System.out.println("  Latency probe URL:  " + s.latencyProbeUrl());
        Thread.currentThread().join();
    }
}
