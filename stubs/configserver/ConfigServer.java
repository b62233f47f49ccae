/*
 * Stands in for the app's own config and content server (the one the app resources base_url, cards_url,
 * config_base_url, *_config_directory, menu_url, network_config_url, analytics_url_report and ad_server_url
 * point at), which cannot be had. It answers from a folder of files that the run supplies:
 *  - GET <path>: the file <data>/<path>, else <path>.xml, else <path>.json; the type follows the ending
 *    (no ending: JSON if the text starts with '{' or '[', else XML). A file <path>@k=v&k2=v2.<ext> wins when
 *    the request's query holds all those pairs (the legacy and the modern onboarding share /Config/Onboarding).
 *    A path it does not hold answers 404 with the <UserMessage> error XML that the app's error parser reads.
 *    The text @SERVER@ in a served file becomes this server's own address (scheme://host:port).
 *  - GET .../Home/YinzNode?a=..&b=..&error=..: the location check. lat = (a+b)/2, lng = (b-a)/2, tested with
 *    the fix's error (metres) against the venue and market areas of <data>/areas.txt.
 *  - GET /Location/Report?a=..&b=..&error=..: the location report of the geofence service, answered as JSON
 *    with the fences of <data>/Config/Geofences.xml whose circle holds the fix (high-resolution updates when
 *    the fix is within twice a radius) and the config's AllowPersistentNotification.
 *  - POST/PUT <path>: the body is appended to <posted>/<path> (analytics <Report> XML and the like) and
 *    GET /_posted/<path> gives it back; the reply is the file for <path> if there is one, else an empty 200.
 *  - a sidecar <data>/<path>.ycurl names the X-BelraVel-YCURL header value sent for <path> (smart links).
 *  - the app's own ad server: any path under /ads that has no file answers <data>/ads.json, else {"ads":[]}.
 *  - TLS: with --keystore (created with keytool when missing) it also speaks TLS, on --tls-port and on the
 *    main port too (a connection whose first byte is a TLS handshake goes to the TLS side), because the
 *    code's urlToHttps turns http: into https: and keeps the port.
 * Run: java stubs/configserver/ConfigServer.java --port 8080 [--tls-port 8443 --keystore K --storepass P]
 *      --data DIR [--posted DIR] [--host 127.0.0.1]
 */
package stubs.configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigServer {

    private static final String[] ENDINGS = {"", ".xml", ".json"};

    private final Path data;
    private final Path posted;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket front;

    public ConfigServer(Path data, Path posted) {
        this.data = data.toAbsolutePath().normalize();
        this.posted = posted.toAbsolutePath().normalize();
    }

    /** Plain HTTP only; port 0 takes a free port (see {@link #port()}). */
    public ConfigServer start(String host, int port) throws IOException {
        return start(host, port, -1, null, null);
    }

    /**
     * With a keystore (made by keytool when the file is missing) TLS is served on tlsPort (0: a free port)
     * and on the main port beside plain HTTP.
     */
    public ConfigServer start(String host, int port, int tlsPort, Path keystore, String storepass) throws IOException {
        Files.createDirectories(posted);
        InetAddress addr = InetAddress.getByName(host);
        if (keystore == null) {
            http = HttpServer.create(new InetSocketAddress(addr, port), 0);
            serve(http);
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(addr, 0), 0);
        serve(http);
        https = HttpsServer.create(new InetSocketAddress(addr, Math.max(tlsPort, 0)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass, host)));
        serve(https);
        front = new ServerSocket(port, 50, addr);
        pool.execute(this::acceptLoop);
        return this;
    }

    public int port() {
        return front != null ? front.getLocalPort() : http.getAddress().getPort();
    }

    public int tlsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    public void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    /** What was posted to path so far ("" when nothing was). */
    public String posted(String path) throws IOException {
        Path f = inside(posted, path);
        return f != null && Files.isRegularFile(f) ? Files.readString(f) : "";
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());

            if (path.startsWith("/_posted/")) {
                Path f = inside(posted, path.substring("/_posted/".length()));
                if (f == null || !Files.isRegularFile(f)) notFound(ex, path);
                else send(ex, 200, "text/plain; charset=utf-8", Files.readAllBytes(f));
                return;
            }
            if (method.equals("POST") || method.equals("PUT")) {
                Path f = inside(posted, path);
                if (f == null) {
                    notFound(ex, path);
                    return;
                }
                byte[] body = ex.getRequestBody().readAllBytes();
                synchronized (this) {
                    Files.createDirectories(f.getParent());
                    Files.write(f, body, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    Files.write(f, "\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                }
            }
            if (path.endsWith("/Home/YinzNode")) {
                send(ex, 200, "application/xml; charset=utf-8", locationReply(query).getBytes(StandardCharsets.UTF_8));
                return;
            }

            if (path.equals("/Location/Report")) {
                send(ex, 200, "application/json; charset=utf-8", fenceReport(query).getBytes(StandardCharsets.UTF_8));
                return;
            }

            Path file = resolve(path, query);
            String ycurl = sidecar(path);
            if (ycurl != null) ex.getResponseHeaders().add("X-BelraVel-YCURL", ycurl);

            if (file != null) {
                String type = contentType(file);
                byte[] body = Files.readAllBytes(file);
                if (!type.startsWith("application/octet-stream")) {
                    String base = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
                    body = new String(body, StandardCharsets.UTF_8).replace("@SERVER@", base).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, type, body);
            } else if (path.equals("/ads") || path.startsWith("/ads/")) {
                Path ads = data.resolve("ads.json");
                send(ex, 200, "application/json; charset=utf-8",
                        Files.isRegularFile(ads) ? Files.readAllBytes(ads) : "{\"ads\":[]}".getBytes(StandardCharsets.UTF_8));
            } else if (ycurl != null || method.equals("POST") || method.equals("PUT")) {
                send(ex, 200, "text/plain; charset=utf-8", new byte[0]);
            } else {
                notFound(ex, path);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /** The file for a path: a query variant first, then the path as named, with .xml, with .json. */
    Path resolve(String path, Map<String, String> query) throws IOException {
        Path base = inside(data, path);
        if (base == null || base.equals(data)) return null;
        Path dir = base.getParent();
        String name = base.getFileName().toString();
        if (Files.isDirectory(dir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, f -> f.getFileName().toString().startsWith(name + "@"))) {
                for (Path f : files) {
                    if (Files.isRegularFile(f) && queryMatches(f.getFileName().toString().substring(name.length() + 1), query)) return f;
                }
            }
        }
        for (String ending : ENDINGS) {
            Path f = dir.resolve(name + ending);
            if (Files.isRegularFile(f) && !f.getFileName().toString().endsWith(".ycurl")) return f;
        }
        return null;
    }

    private static boolean queryMatches(String spec, Map<String, String> query) {
        for (String ending : new String[]{".xml", ".json", ".txt"}) {
            if (spec.endsWith(ending)) spec = spec.substring(0, spec.length() - ending.length());
        }
        for (Map.Entry<String, String> want : parseQuery(spec).entrySet()) {
            if (!want.getValue().equals(query.get(want.getKey()))) return false;
        }
        return true;
    }

    private String sidecar(String path) throws IOException {
        Path base = inside(data, path);
        if (base == null || base.equals(data)) return null;
        Path f = base.resolveSibling(base.getFileName() + ".ycurl");
        return Files.isRegularFile(f) ? Files.readString(f).trim() : null;
    }

    /** root/path, or null when the path leaves root. */
    private static Path inside(Path root, String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        Path f = root.resolve(p).normalize();
        return f.startsWith(root) ? f : null;
    }

    private static String contentType(Path f) throws IOException {
        String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
        if (n.endsWith(".xml")) return "application/xml; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".png") || n.endsWith(".wav") || n.endsWith(".mp3")) return "application/octet-stream";
        String text;
        try {
            text = Files.readString(f).trim();
        } catch (CharacterCodingException binary) { // an image named without its ending (fan QR codes)
            return "application/octet-stream";
        }
        return text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8" : "application/xml; charset=utf-8";
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void notFound(HttpExchange ex, String path) throws IOException {
        String xml = "<Root><UserMessage><Title>Not found</Title><Content>" + escape(path)
                + "</Content></UserMessage></Root>";
        send(ex, 404, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- location check

    /** A circle of the areas file: kind (venue, market), centre, radius in metres. */
    record Area(String kind, double lat, double lng, double radius) {
    }

    String locationReply(Map<String, String> query) throws IOException {
        List<Area> areas = new ArrayList<>();
        Map<String, String> values = new HashMap<>();
        Path f = data.resolve("areas.txt");
        if (Files.isRegularFile(f)) {
            for (String line : Files.readAllLines(f)) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#")) continue;
                if (w.length == 4) {
                    areas.add(new Area(w[0], Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])));
                } else {
                    values.put(w[0], w.length > 1 ? w[1] : "");
                }
            }
        }
        String venue = "U", market = "U";
        try {
            double a = Double.parseDouble(query.get("a"));
            double b = Double.parseDouble(query.get("b"));
            String e = query.get("error");
            double error = e == null || e.isEmpty() ? 0 : Double.parseDouble(e);
            double lat = (a + b) / 2, lng = (b - a) / 2;
            venue = status(areas, "venue", lat, lng, error);
            market = status(areas, "market", lat, lng, error);
        } catch (NullPointerException | NumberFormatException noFix) {
            // no usable fix: both stay unknown
        }
        return "<Root><YinzNode InVenue=\"" + venue.equals("I") + "\" VenueStatus=\"" + venue
                + "\" InHomeMarket=\"" + market + "\" Ads=\"" + escape(values.getOrDefault("ads", ""))
                + "\" Carrier=\"" + escape(values.getOrDefault("carrier", "")) + "\"/></Root>";
    }

    String fenceReport(Map<String, String> query) throws IOException {
        double a = Double.parseDouble(query.get("a")), b = Double.parseDouble(query.get("b"));
        double lat = (a + b) / 2, lng = (b - a) / 2;
        Element config;
        try {
            config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(data.resolve("Config/Geofences.xml").toFile()).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        List<String> inside = new ArrayList<>();
        boolean near = false;
        NodeList regions = config.getElementsByTagName("CircularRegion");
        for (int i = 0; i < regions.getLength(); i++) {
            Element region = (Element) regions.item(i);
            double radius = Double.parseDouble(region.getElementsByTagName("Radius").item(0).getTextContent());
            double d = metres(lat, lng, Double.parseDouble(region.getElementsByTagName("Latitude").item(0).getTextContent()),
                    Double.parseDouble(region.getElementsByTagName("Longitude").item(0).getTextContent()));
            String fence = "{\"id\":\"" + ((Element) region.getParentNode()).getElementsByTagName("ID").item(0).getTextContent() + "\"}";
            if (d <= radius && !inside.contains(fence)) inside.add(fence);
            near |= d <= 2 * radius;
        }
        String allow = config.getElementsByTagName("AllowPersistentNotification").item(0).getTextContent().trim();
        return "{\"enableHighResolutionUpdates\":" + near + ",\"delayBeforeNextUpdate\":" + (near ? 10 : 60)
                + ",\"distanceFilter\":100,\"geofences\":[" + String.join(",", inside) + "],\"allowPersistentNotification\":" + allow + "}";
    }

    /** I when the whole error circle lies in an area, O when it lies outside all of them, else U. */
    static String status(List<Area> areas, String kind, double lat, double lng, double error) {
        boolean any = false, maybe = false;
        for (Area area : areas) {
            if (!area.kind().equals(kind)) continue;
            any = true;
            double d = metres(lat, lng, area.lat(), area.lng());
            if (d + error <= area.radius()) return "I";
            if (d - error <= area.radius()) maybe = true;
        }
        return !any || maybe ? "U" : "O";
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---- TLS

    private static SSLContext sslContext(Path keystore, String storepass, String host) throws IOException {
        try {
            if (!Files.exists(keystore)) {
                Path keytool = Path.of(System.getProperty("java.home"), "bin", "keytool");
                Process p = new ProcessBuilder(keytool.toString(), "-genkeypair", "-alias", "configserver",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-storetype", "PKCS12",
                        "-dname", "CN=" + host, "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                        "-keystore", keystore.toString(), "-storepass", storepass, "-keypass", storepass)
                        .inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed for " + keystore);
            }
            KeyStore ks = KeyStore.getInstance(keystore.toFile(), storepass.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, storepass.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load keystore " + keystore, e);
        }
    }

    /** The main port with TLS on: a TLS handshake (first byte 0x16) goes to the TLS server, the rest to HTTP. */
    private void acceptLoop() {
        while (!front.isClosed()) {
            Socket client;
            try {
                client = front.accept();
            } catch (IOException closed) {
                return;
            }
            pool.execute(() -> {
                try {
                    InputStream in = new BufferedInputStream(client.getInputStream());
                    in.mark(1);
                    int first = in.read();
                    in.reset();
                    if (first < 0) {
                        client.close();
                        return;
                    }
                    InetSocketAddress target = first == 0x16 ? https.getAddress() : http.getAddress();
                    Socket server = new Socket(target.getAddress(), target.getPort());
                    pool.execute(() -> pipe(server, client, getIn(server)));
                    pipe(client, server, in);
                } catch (IOException e) {
                    closeQuietly(client);
                }
            });
        }
    }

    private static InputStream getIn(Socket s) {
        try {
            return s.getInputStream();
        } catch (IOException e) {
            return InputStream.nullInputStream();
        }
    }

    private static void pipe(Socket from, Socket to, InputStream in) {
        byte[] buf = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // either side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- command line

    public static void main(String[] args) throws IOException {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        if (!opt.containsKey("--data")) {
            System.err.println("usage: java ConfigServer.java --port 8080 [--tls-port 8443 --keystore K --storepass P]"
                    + " --data DIR [--posted DIR] [--host 127.0.0.1]");
            System.exit(2);
        }
        Path data = Path.of(opt.get("--data"));
        Path posted = opt.containsKey("--posted") ? Path.of(opt.get("--posted")) : Files.createTempDirectory("configserver-posted");
        String host = opt.getOrDefault("--host", "127.0.0.1");
        int port = Integer.parseInt(opt.getOrDefault("--port", "8080"));
        ConfigServer server = new ConfigServer(data, posted);
        if (opt.containsKey("--keystore")) {
            server.start(host, port, Integer.parseInt(opt.getOrDefault("--tls-port", "0")),
                    Path.of(opt.get("--keystore")), opt.getOrDefault("--storepass", "changeit"));
        } else {
            server.start(host, port);
        }
        System.out.println("ConfigServer on http://" + host + ":" + server.port()
                + (server.tlsPort() > 0 ? " and https://" + host + ":" + server.tlsPort() + " (and TLS on " + server.port() + ")" : "")
                + ", data " + data.toAbsolutePath() + ", posted " + posted.toAbsolutePath());
    }
}
