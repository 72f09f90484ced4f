// Local stand-in for the app's server: a small HTTP server on 127.0.0.1 that answers the app's API (Api),
// serves solid-colour placeholder PNGs and a small update package; also the SDKs' servers (Bfd, Zhuge upload and push).
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/** A hand-made HTTP/1.1 server (one request per connection) so that raw spaces or UTF-8 in the query are accepted. */
public final class StubServer {
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stubserver-conn");
            t.setDaemon(true);
            return t;
        }
    });
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final byte[] apk = apk();
    private final Api api;
    private final ZhugePushServer push = ZhugePushServer.start(0);

    private StubServer(ServerSocket socket) {
        this.socket = socket;
        // The update size goes to Api in KiB rounded up, so 41000 bytes gives 41.
        api = new Api(baseUrl(), (apk.length + 1023) / 1024, this::png);
    }

    public static StubServer start(int port) {
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            for (int tries = 1; ; tries++) {
                try {
                    s.bind(new InetSocketAddress("127.0.0.1", port));
                    break;
                } catch (java.net.BindException e) {
                    // the previous run's process may still be closing the port
                    if (tries == 50) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
            final StubServer server = new StubServer(s);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    server.acceptLoop();
                }
            }, "stubserver");
            t.setDaemon(true);
            t.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        push.stop();
    }

    /** The push server that zhuge/open/ names. */
    public ZhugePushServer push() {
        return push;
    }

    /** How many events were stored under key: "bfd/<method>" (collect), "bfd/rec", "bfd/DFeedBack", "zhuge/<eid>";
     *  "u<userId>/<path>": app requests whose key belongs to that user. */
    public int events(String key) {
        return api.events(key);
    }

    /** A chapter's praise count. */
    public int praise(int chapterId) {
        return api.praise(chapterId);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8017);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket c = socket.accept();
                pool.execute(new Runnable() {
                    public void run() {
                        serve(c);
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket c) {
        try {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int k = h.indexOf(':');
                if (k > 0) headers.put(h.substring(0, k).trim().toLowerCase(Locale.ROOT), h.substring(k + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            Req r = new Req(line);
            r.body(headers.get("content-type"), body(in, headers));
            String type = "application/json; charset=utf-8";
            byte[] res;
            if (r.path.startsWith("img/") && r.path.endsWith(".png")) {
                res = image(r.path);
                type = "image/png";
            } else if (r.path.equals("apk/app.apk")) {
                res = apk;
                type = "application/vnd.android.package-archive";
            } else if (r.path.startsWith("zhuge/open")) {
                boolean ok = r.s("method").equals("setting_srv.srv_list_get") && !r.s("did").isEmpty();
                res = Json.s(ok ? Json.o("return_code", 0, "data", Json.o("servers", Collections.singletonList("127.0.0.1:" + push.port())))
                        : Json.o("return_code", -1, "return_message", "bad request")).getBytes(StandardCharsets.UTF_8);
            } else if (r.path.startsWith("wap/")) {
                res = "<html><body><h1>活动页</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String s = api.handle(r);
                res = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
            }
            String status = res == null ? "404 Not Found" : "200 OK";
            if (res == null) res = ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + res.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(r.method)) out.write(res);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int x;
        while ((x = in.read()) >= 0 && x != '\n') b.write(x);
        if (x < 0 && b.size() == 0) return null;
        String s = new String(b.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, b, n);
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailer
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, b, Integer.parseInt(headers.get("content-length")));
        }
        return b.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
        byte[] buf = new byte[8192];
        for (int got; n > 0 && (got = in.read(buf, 0, Math.min(n, buf.length))) > 0; n -= got) b.write(buf, 0, got);
    }

    /** img/<kind>/<id>.png; pages are img/page/<chapterId>/<n>[_05].png, tucaos serve the uploaded image. */
    private byte[] image(String path) throws IOException {
        String[] p = path.split("/");
        if (p[1].equals("tucao") && p.length == 3) {
            byte[] up = api.tucaoPng(Req.num(p[2].replace(".png", ""), 0));
            if (up != null) return up;
        }
        // Only a request for page 1 counts as a read of that chapter; the _05 variant of any image
        // gets the same bytes as the plain one.
        if (p[1].equals("page") && p.length == 4 && p[3].equals("1.png")) api.read(Req.num(p[2], 0));
        return png(path.replace("_05.png", ".png"));
    }

    /** The placeholder PNG at img/<kind>/<id>.png, made once. */
    private byte[] png(String key) {
        byte[] png = images.get(key);
        if (png != null) return png;
        String[] p = key.split("/");
        int w = 120, h = 120;
        if (p[1].equals("page")) { w = 400; h = 600; }
        else if (p[1].equals("cover")) { w = 240; h = 320; }
        else if (p[1].equals("small")) { w = 120; h = 160; }
        else if (p[1].equals("banner")) { w = 640; h = 280; }
        else if (p[1].equals("theme") || p[1].equals("titlebg")) { w = 320; h = 160; }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The colour comes from the key's hash, so one path always gets the same colour.
        int m = key.hashCode() * 0x9E3779B9;
        int rgb = Color.HSBtoRGB((m >>> 8) / (float) (1 << 24), 0.35f + (m & 0xff) / 510f, 0.6f + (m >>> 4 & 15) / 40f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        images.put(key, b.toByteArray());
        return b.toByteArray();
    }

    private static byte[] apk() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(b);
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("<manifest package=\"stub\"/>".getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("classes.dex"));
            byte[] dex = new byte[40 * 1024];
            // A fixed seed gives the same package bytes, and so the same size, on every run.
            new Random(17).nextBytes(dex);
            z.write(dex);
            z.close();
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One request: path without the leading '/', query and form/multipart text fields in q, file parts in files. */
    static final class Req {
        final String method, path;
        final Map<String, String> q = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        String text = "";

        Req(String line) {
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            method = a < 0 ? line : line.substring(0, a);
            String t = a < 0 ? "" : b > a && line.startsWith("HTTP/", b + 1) ? line.substring(a + 1, b) : line.substring(a + 1);
            // An absolute-form target, as sent to a proxy, is cut to its path; with no path it
            // becomes "/".
            if (t.startsWith("http://")) t = t.indexOf('/', 7) < 0 ? "/" : t.substring(t.indexOf('/', 7));
            int k = t.indexOf('?');
            String p = dec(k < 0 ? t : t.substring(0, k), false);
            while (p.startsWith("/")) p = p.substring(1);
            path = p;
            if (k >= 0) form(t.substring(k + 1));
        }

        String s(String name) {
            String v = q.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            return num(s(name), def);
        }

        static int num(String v, int def) {
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        private void form(String s) {
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (!kv.isEmpty()) q.put(dec(e < 0 ? kv : kv.substring(0, e), true), e < 0 ? "" : dec(kv.substring(e + 1), true));
            }
        }

        /** Decodes %XX (as UTF-8 bytes) and '+', and keeps raw characters as they are. */
        private static String dec(String s, boolean plus) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int i = 0, n = s.length(); i < n; ) {
                char c = s.charAt(i);
                if (c == '+' && plus) {
                    o.write(' ');
                    i++;
                } else if (c == '%' && i + 2 < n && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 3;
                } else {
                    int j = i + 1;
                    while (j < n && s.charAt(j) != '%' && s.charAt(j) != '+') j++;
                    byte[] raw = s.substring(i, j).getBytes(StandardCharsets.UTF_8);
                    o.write(raw, 0, raw.length);
                    i = j;
                }
            }
            return new String(o.toByteArray(), StandardCharsets.UTF_8);
        }

        private void body(String type, byte[] body) {
            text = new String(body, StandardCharsets.UTF_8);
            if (type == null || body.length == 0) return;
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!type.startsWith("multipart/form-data") || !m.find()) return;
            byte[] delim = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
            while (pos >= 0) {
                int start = pos + delim.length - 2;
                if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start), head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0) break;
                if (head >= 0 && head < next) {
                    String heads = new String(body, start, head - start, StandardCharsets.UTF_8);
                    String name = attr(heads, "name"), file = attr(heads, "filename");
                    byte[] data = Arrays.copyOfRange(body, head + 4, next);
                    // A part with a filename goes to files, one with only a name to q; parts
                    // without a name are dropped.
                    if (name != null && file != null) files.put(name, data);
                    else if (name != null) q.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static String attr(String heads, String key) {
            Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(heads);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
