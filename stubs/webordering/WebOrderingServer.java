/*
 * Stands in for the web ordering SDK's (com.cynetor.vnwebsdk) backends, answering from a data folder:
 *  - the runtime config service: GET /configurations/public?org=O&env=E&scope=S&time=T
 *      -> {"E_S_T": <DATADIR/configurations/O/E_S_T.json>}  (CyneTorWeb.configUrl)
 *  - the venue mapping service: GET /v1/brands/tm/ID+ID...
 *      -> {"venues": [<DATADIR/venues/ID.json> for each ID found]}  (CyneTorWeb.venueMappingUrl)
 *  - the web store: GET any other path -> the file under DATADIR/site (a folder gives its index.html),
 *      e.g. DATADIR/site/websdk/index.html for CyneTorWeb.initializeWithFullDomainName("http://127.0.0.1:PORT", ...)
 * Each request is printed to stdout.
 * Run: java stubs/webordering/WebOrderingServer.java <port> <datadir>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class WebOrderingServer {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("WebOrderingServer on http://127.0.0.1:" + port + " serving " + data);
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (path.equals("/configurations/public")) {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String org = q.get("org"), key = q.get("env") + "_" + q.get("scope") + "_" + q.get("time");
            if (org == null || !NAME.matcher(org).matches() || !NAME.matcher(key).matches()) {
                send(exchange, 400, "text/plain", "org, env, scope and time are required");
                return;
            }
            Path file = data.resolve("configurations").resolve(org).resolve(key + ".json");
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "no configuration " + key + " for " + org);
                return;
            }
            send(exchange, 200, "application/json", "{\"" + key + "\": " + Files.readString(file).trim() + "}");
        } else if (path.startsWith("/v1/brands/tm/")) {
            List<String> venues = new ArrayList<>();
            for (String id : path.substring("/v1/brands/tm/".length()).split("\\+")) {
                Path file = data.resolve("venues").resolve(id + ".json");
                if (NAME.matcher(id).matches() && Files.isRegularFile(file)) venues.add(Files.readString(file).trim());
            }
            send(exchange, 200, "application/json", "{\"venues\": [" + String.join(", ", venues) + "]}");
        } else {
            Path site = data.resolve("site");
            Path file = site.resolve(path.substring(1)).normalize();
            if (Files.isDirectory(file)) file = file.resolve("index.html");
            if (!file.startsWith(site) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found: " + path);
                return;
            }
            String name = file.getFileName().toString();
            String type = name.endsWith(".html") ? "text/html" : name.endsWith(".js") ? "application/javascript"
                    : name.endsWith(".json") ? "application/json" : name.endsWith(".css") ? "text/css" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
