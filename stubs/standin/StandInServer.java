/*
 * Stand-in for the servers the code talks to, which can't be had here: the frames server (MainActivity,
 * DownloadPIP/ImageExtractor), the UC Union ad config server (AdConfigService), the UC slot server
 * (AdSlotRequester) with its ad images and click target, and the statistics upload endpoint (upload channels).
 * One JDK HTTP server on 127.0.0.1; run on its own with `java standin.StandInServer` (prints its base).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;

public final class StandInServer {

    static final String KEY = "FRAMES_KEY_PLACEHOLDER", SALT = "VCODE_SALT_PLACEHOLDER", JSON = "application/json";
    static final List<String> CATEGORIES = Arrays.asList(
            "simple", "bottle", "love", "magazine", "flower", "shape", "digital", "frame", "classic");
    static final int[] FRAMES = {15, 3, 4, 2, 3, 5, 2, 3, 0};
    static final int PAGE = 12, SIZE = 300, THUMB = 96;
    static final List<String> PUBS = Arrays.asList("YOUR_UC_BANNER_PUB_ID", "YOUR_UC_BANNER_PUB_ID_1",
            "YOUR_UC_INTERSTITIAL_PUB_ID", "YOUR_UC_NATIVE_PUB_ID", "PUSH_KEY_PLACEHOLDER");
    static final List<String> APP_KEYS = Arrays.asList("APP_KEY_PLACEHOLDER_1", "APP_KEY_PLACEHOLDER_2", "APP_KEY_PLACEHOLDER_3");
    // ad inventory: id, adtype, title, description, package
    static final String[][] ADS = {
            {"banner-1", "banner", "Photo Booth", "Frames for every photo", "com.example.booth"},
            {"banner-2", "banner", "Sky Weather", "Ten-day forecast", "com.example.weather"},
            {"half_screen-1", "half_screen", "Puzzle Isle", "Fifty puzzles, no timer", "com.example.puzzle"},
            {"half_screen-2", "half_screen", "Run Tracker", "Maps every run", "com.example.run"},
            {"native-1", "native", "Note Pad", "Notes that sync", "com.example.notes"},
            {"native-2", "native", "Cook Book", "A recipe a day", "com.example.cook"},
            {"native-3", "native", "Star Map", "Name the stars above you", "com.example.stars"}};

    private HttpServer server;
    private ExecutorService pool;
    private final List<String> stats = new ArrayList<>();
    private final Map<String, Integer> turns = new HashMap<>();

    public static StandInServer start() {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        s.server.createContext("/", s::handle);
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void useForApp() {
        System.setProperty("pipeffect.frames.url", base() + "/frames/");
        System.setProperty("union.config.url", base() + "/adconfig/index.php");
        System.setProperty("union.slot.url", base() + "/slot/index.php");
        System.setProperty("union.stats.url", base() + "/stats/upload");
    }

    public List<String> statsLines() {
        synchronized (stats) {
            return new ArrayList<>(stats);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start().base());
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String[] p = x.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            if (p.length == 3 && p[0].equals("frames") && p[1].equals("android") && p[2].endsWith(".php")) {
                frames(x, p[2].substring(0, p[2].length() - 4), q);
            } else if (p.length == 5 && p[0].equals("img") && p[1].equals("frame")) {
                frameImage(x, CATEGORIES.indexOf(p[2]), p[3], p[4]);
            } else if (p.length == 4 && p[0].equals("img") && p[1].equals("ad") && ad(p[2]) != null
                    && p[3].matches("[1-9]\\d{0,2}x[1-9]\\d{0,2}\\.png")) {
                String[] wh = p[3].substring(0, p[3].length() - 4).split("x");
                adImage(x, ad(p[2]), Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            } else if (String.join("/", p).equals("adconfig/index.php")) {
                config(x, q);
            } else if (String.join("/", p).equals("slot/index.php")) {
                slot(x, q);
            } else if (p.length == 2 && p[0].equals("click") && ad(p[1]) != null) {   // the ad's landing page
                send(x, "text/html", 200, "<html><body><h1>" + ad(p[1])[2] + "</h1>" + ad(p[1])[3] + "</body></html>");
            } else if (String.join("/", p).equals("stats/upload")) {
                upload(x, q);
            } else {
                send(x, JSON, 404, obj("error", "not found"));
            }
        } finally {
            x.close();
        }
    }

    private void frames(HttpExchange x, String name, Map<String, String> q) throws IOException {
        int c = CATEGORIES.indexOf(name);
        if (c < 0) { send(x, JSON, 404, obj("error", "no category " + name)); return; }
        if (!KEY.equals(q.get("key"))) { send(x, JSON, 403, obj("error", "wrong key")); return; }
        String pg = q.getOrDefault("page", "0");
        if (!pg.matches("\\d{1,6}")) { send(x, JSON, 400, obj("error", "bad page " + pg)); return; }
        int page = Integer.parseInt(pg);
        List<Object> list = new ArrayList<>();
        for (int i = page * PAGE; i < Math.min(FRAMES[c], page * PAGE + PAGE); i++) {
            String u = base() + "/img/frame/" + name + "/" + i + "/";
            list.add(obj("original", u + "original.png", "preview", u + "preview.png", "sample", u + "sample.png"));
        }
        send(x, JSON, 200, obj("count", FRAMES[c], "frames", list.toArray()));
    }

    // the photo window of frame i of category c: its shape follows the category, its size the index
    static Shape window(int c, int i) {
        double m = SIZE * (0.12 + 0.03 * (i % 3)), w = SIZE - 2 * m;
        switch (c) {
            case 1: return new RoundRectangle2D.Double(m + w / 4, m, w / 2, w, w / 4, w / 4);
            case 2:
                Area heart = new Area(new Ellipse2D.Double(m, m, w / 2, w / 2));
                heart.add(new Area(new Ellipse2D.Double(m + w / 2, m, w / 2, w / 2)));
                heart.add(new Area(new Polygon(new int[] {(int) (m + w * 0.02), (int) (m + w * 0.98), (int) (m + w / 2)},
                        new int[] {(int) (m + w * 0.34), (int) (m + w * 0.34), (int) (m + w)}, 3)));
                return heart;
            case 3: return new Rectangle2D.Double(m / 2, 2 * m, SIZE - m, SIZE - 3 * m);
            case 4: return new Ellipse2D.Double(m, m, w, w);
            case 5:
                Polygon star = new Polygon();
                for (int k = 0, n = 5 + i; k < 2 * n; k++) {
                    double r = (k % 2 == 0 ? w / 2 : w / 4), a = Math.PI * k / n - Math.PI / 2;
                    star.addPoint((int) (SIZE / 2 + r * Math.cos(a)), (int) (SIZE / 2 + r * Math.sin(a)));
                }
                return star;
            case 6: return new RoundRectangle2D.Double(m, m + w / 8, w, w * 0.75, w / 8, w / 8);
            case 7: return new Ellipse2D.Double(m, m + w / 6, w, w * 2 / 3);
            default: return new Rectangle2D.Double(m, m, w, w);
        }
    }

    private void frameImage(HttpExchange x, int c, String index, String kind) throws IOException {
        int i = index.matches("\\d{1,3}") ? Integer.parseInt(index) : -1;
        if (c < 0 || i < 0 || i >= FRAMES[c] || !Arrays.asList("original.png", "preview.png", "sample.png").contains(kind)) {
            send(x, JSON, 404, obj("error", "no such frame"));
            return;
        }
        BufferedImage frame = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = frame.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color color = Color.getHSBColor((c + i * 0.37f) / 9f, 0.6f, 0.85f);
        if (kind.equals("preview.png")) {            // mask: opaque where the photo shows
            g.setColor(Color.WHITE);
            g.fill(window(c, i));
        } else {                                     // frame: opaque border, transparent window
            for (int k = 0; k < SIZE / 2; k += 10) {
                g.setColor(k % 20 == 0 ? color : color.darker());
                g.fillRect(k, k, SIZE - 2 * k, SIZE - 2 * k);
            }
            g.setComposite(AlphaComposite.Clear);
            g.fill(window(c, i));
        }
        g.dispose();
        if (kind.equals("sample.png")) {             // thumbnail: the frame over a stand-in photo
            BufferedImage thumb = new BufferedImage(THUMB, THUMB, BufferedImage.TYPE_INT_ARGB);
            Graphics2D t = thumb.createGraphics();
            t.setPaint(new GradientPaint(0, 0, Color.ORANGE, THUMB, THUMB, Color.BLUE));
            t.fillRect(0, 0, THUMB, THUMB);
            t.drawImage(frame, 0, 0, THUMB, THUMB, null);
            t.dispose();
            frame = thumb;
        }
        png(x, frame);
    }

    private void adImage(HttpExchange x, String[] ad, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color color = Color.getHSBColor((ad[0].hashCode() & 0xff) / 255f, 0.7f, 0.8f);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter());
        g.fillRect(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
        g.dispose();
        png(x, img);
    }

    private void config(HttpExchange x, Map<String, String> q) throws IOException {
        String ts = q.get("timestamp");
        if (ts == null || !md5(SALT + ts).substring(26).equals(q.get("vcode"))) {
            send(x, JSON, 403, obj("msg", "invalid vcode"));
            return;
        }
        send(x, JSON, 200, obj("msg", "success", "sdk_params", obj("slot_url", base() + "/slot/index.php",
                "click_url", base() + "/click/", "expire_min", 30, "refresh_frequency_limit", 60, "ads_quantity",
                ADS.length, "remote_ip", x.getRemoteAddress().getAddress().getHostAddress())));
    }

    private void slot(HttpExchange x, Map<String, String> q) throws IOException {
        String pub = q.get("pub"), type = q.get("adtype");
        List<String[]> ads = new ArrayList<>();
        for (String[] a : ADS) if (a[1].equals(type)) ads.add(a);
        if (!PUBS.contains(pub) || ads.isEmpty() || !"json".equals(q.get("format_type"))) {
            send(x, JSON, 400, obj("error", "no ads for pub " + pub + ", adtype " + type));
            return;
        }
        int n = 1;
        if (type.equals("native")) {
            try {
                n = Math.max(1, Math.min(ads.size(), Integer.parseInt(q.getOrDefault("req_num", "1"))));
            } catch (NumberFormatException ignored) {
            }
        }
        int first;
        synchronized (turns) {                       // each pub gets the next ads of the type in turn
            first = turns.getOrDefault(pub + type, 0);
            turns.put(pub + type, first + n);
        }
        Object[] out = new Object[n];
        for (int k = 0; k < n; k++) {
            String[] a = ads.get((first + k) % ads.size());
            String img = base() + "/img/ad/" + a[0] + "/", click = base() + "/click/" + a[0];
            Object[] none = {};
            out[k] = type.equals("native")
                    ? obj("app_name", a[2], "package_name", a[4], "slogan", a[3], "description", a[3],
                    "install", 1000 * (a[0].hashCode() & 0xff), "maturity", "everyone", "developer", "Stand-in",
                    "package_size", "2 MB", "outline", a[3], "beacons", none, "click_tracks", none, "snapshots", none,
                    "click_url", click, "icons", new Object[] {obj("url", img + "128x128.png", "pixel", "128x128")},
                    "banners", new Object[] {obj("url", img + "600x314.png", "pixel", "600x314"),
                            obj("url", img + "300x300.png", "pixel", "300x300")})
                    : obj("campaign_id", a[0], "click_url", click, "beacon_urls", none, "ad_type", type, "text", a[2],
                    "img_url", img + (type.equals("banner") ? "640x100.png" : "600x500.png"),
                    "impr_key", md5(pub + a[0]).substring(0, 8), "mat_type", "image", "package", a[4],
                    "app_name", a[2], "desc", a[3], "icon", img + "128x128.png", "source", "standin");
        }
        send(x, JSON, 200, j(out));
    }

    private void upload(HttpExchange x, Map<String, String> q) throws IOException {
        if (!x.getRequestMethod().equals("POST")) { send(x, "text/plain", 405, "POST only"); return; }
        if (!APP_KEYS.contains(q.get("sf"))) { send(x, "text/plain", 403, "unknown app key " + q.get("sf")); return; }
        String text;
        try (InputStream in = new GZIPInputStream(x.getRequestBody())) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            send(x, "text/plain", 400, "body is not gzip: " + e.getMessage());
            return;
        }
        synchronized (stats) {
            for (String line : text.split("\r?\n")) if (!line.isEmpty()) stats.add(line);
        }
        send(x, "text/plain", 200, "");
    }

    static String[] ad(String id) {
        for (String[] a : ADS) if (a[0].equals(id)) return a;
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // JSON: a String is quoted, an Object[] is an array, anything else (numbers, obj() results) is written as is
    static StringBuilder obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) sb.append(i > 0 ? "," : "").append(j(kv[i])).append(':').append(j(kv[i + 1]));
        return sb.append('}');
    }

    static String j(Object v) {
        if (v instanceof Object[]) {
            StringJoiner sj = new StringJoiner(",", "[", "]");
            for (Object e : (Object[]) v) sj.add(j(e));
            return sj.toString();
        }
        if (!(v instanceof String)) return String.valueOf(v);
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : ((String) v).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    private static void png(HttpExchange x, BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(x, "image/png", 200, out.toByteArray());
    }

    private static void send(HttpExchange x, String type, int code, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }
}
