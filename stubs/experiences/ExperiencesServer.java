// Stands in for the experiences SDK's backend (the service that serves the app's experiences):
// experiences, the sync list, data sources, push registration and the analytics ingest, answered
// from a folder of files.
//
// Usage: java stubs/experiences/ExperiencesServer.java <port> <datadir> [--tls-port 443 --keystore K --storepass P]
//   With --keystore (made by keytool for 127.0.0.1 and localhost when missing) it also serves TLS on
//   --tls-port: the SDK reaches its API domain (a host) at https://<host>; a run trusts K with
//   -Djavax.net.ssl.trustStore=K -Djavax.net.ssl.trustStorePassword=P.
//   GET  /sync                  -> {"experiences": [URL of each <datadir>/experiences/*.json]}
//   GET  /<path>                -> <datadir>/<path>.json, else the file <datadir>/<path> (experiences, data
//                                  sources, images)
//   POST /push/register         -> {"appId", "deviceToken" (the one sent), "isProduction"}; appId and
//                                  isProduction come from <datadir>/app.json; the body is kept
//   POST /ingest                -> keeps each event of the {"batch": [...]} body
//   GET  /ingest, /push/register -> what was posted there so far, as a JSON array
// Requests with an "Authorization: Bearer <token>" header are accepted only for the tokens listed
// in <datadir>/tokens.txt, when that file exists.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ExperiencesServer {
    private final Path dataDir;
    private final Map<String, List<String>> posted = new ConcurrentHashMap<>();
    private HttpServer server;
    private HttpsServer https;

    public ExperiencesServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java ExperiencesServer.java <port> <datadir> [--tls-port 443 --keystore K --storepass P]");
            System.exit(2);
        }
        ExperiencesServer s = new ExperiencesServer(Path.of(args[1]));
        int port = s.start(Integer.parseInt(args[0]));
        Map<String, String> opt = new java.util.HashMap<>();
        for (int i = 2; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
        String tls = "";
        if (opt.containsKey("--keystore")) {
            int tlsPort = s.startTls(Integer.parseInt(opt.getOrDefault("--tls-port", "443")),
                    Path.of(opt.get("--keystore")), opt.getOrDefault("--storepass", "changeit"));
            tls = " and https://127.0.0.1:" + tlsPort;
        }
        System.out.println("experiences server on http://127.0.0.1:" + port + tls + " serving " + s.dataDir);
    }

    /** Starts on the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Also serves TLS on the port (0 picks a free one) with the keystore's key; returns the port. */
    public int startTls(int port, Path keystore, String storepass) throws IOException {
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, storepass)));
        https.createContext("/", this::handle);
        https.start();
        return https.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (https != null) https.stop(0);
    }

    /** The bodies posted to a path ("/ingest" keeps single events). */
    public List<String> posted(String path) {
        return posted.getOrDefault(path, List.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (!authorized(exchange)) {
                send(exchange, 401, "{\"error\":\"unknown access token\"}");
                return;
            }
            if (method.equals("POST") && path.equals("/push/register")) {
                String body = body(exchange);
                record(path, body);
                Matcher token = Pattern.compile("\"deviceToken\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
                if (!token.find()) {
                    send(exchange, 400, "{\"error\":\"deviceToken missing\"}");
                    return;
                }
                String app = read("app.json");
                String appId = app == null ? null : field(app, "appId");
                String production = app == null ? null : field(app, "isProduction");
                if (appId == null) {
                    send(exchange, 404, "{\"error\":\"no app.json\"}");
                    return;
                }
                send(exchange, 200, "{\"appId\":" + appId + ",\"deviceToken\":\"" + token.group(1)
                        + "\",\"isProduction\":" + (production == null ? "false" : production) + "}");
            } else if (method.equals("POST") && path.equals("/ingest")) {
                String body = body(exchange);
                int start = body.indexOf('[');
                int end = body.lastIndexOf(']');
                if (start < 0 || end < start) {
                    send(exchange, 400, "{\"error\":\"batch missing\"}");
                    return;
                }
                for (String event : splitObjects(body.substring(start + 1, end))) record(path, event);
                send(exchange, 200, "{}");
            } else if (method.equals("GET") && posted.containsKey(path)) {
                send(exchange, 200, "[" + String.join(",", posted(path)) + "]");
            } else if (method.equals("GET") && path.equals("/sync")) {
                String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host");
                List<String> urls = new ArrayList<>();
                Path folder = dataDir.resolve("experiences");
                if (Files.isDirectory(folder)) {
                    try (Stream<Path> files = Files.list(folder)) {
                        files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".json")).sorted()
                                .forEach(n -> urls.add("\"" + base + "/experiences/" + n.substring(0, n.length() - 5) + "\""));
                    }
                }
                send(exchange, 200, "{\"experiences\":[" + String.join(",", urls) + "]}");
            } else {
                String rel = path.replaceAll("^/+", "");
                String json = rel.isEmpty() ? null : read(rel + ".json");
                if (json != null) {
                    if (method.equals("POST") || method.equals("PUT")) record(path, body(exchange));
                    send(exchange, 200, json);
                } else {
                    Path file = rel.isEmpty() ? null : dataDir.resolve(rel).normalize();
                    if (file == null || !file.startsWith(dataDir) || !Files.isRegularFile(file)) {
                        send(exchange, 404, "{\"error\":\"not found\"}");
                        return;
                    }
                    String type = Files.probeContentType(file);
                    send(exchange, 200, Files.readAllBytes(file), type == null ? "application/octet-stream" : type);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    private static SSLContext sslContext(Path keystore, String storepass) throws IOException {
        try {
            if (!Files.exists(keystore)) {
                Path keytool = Path.of(System.getProperty("java.home"), "bin", "keytool");
                Process p = new ProcessBuilder(keytool.toString(), "-genkeypair", "-alias", "experiences",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-storetype", "PKCS12",
                        "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                        "-keystore", keystore.toString(), "-storepass", storepass, "-keypass", storepass)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
                if (p.waitFor() != 0) throw new IOException("keytool failed for " + keystore);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(keystore.toFile(), storepass.toCharArray()), storepass.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load keystore " + keystore, e);
        }
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        Path tokens = dataDir.resolve("tokens.txt");
        if (!Files.exists(tokens)) return true;
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return false;
        return Files.readAllLines(tokens).stream().map(String::trim).anyMatch(header.substring(7)::equals);
    }

    private void record(String path, String body) {
        posted.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
    }

    private String read(String rel) throws IOException {
        Path file = dataDir.resolve(rel).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) return null;
        return Files.readString(file);
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*([^,}\\s]+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** Splits the top-level objects of a JSON array's contents. */
    private static List<String> splitObjects(String contents) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = 0; i < contents.length(); i++) {
            char c = contents.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '{') { if (depth++ == 0) start = i; }
            else if (c == '}' && --depth == 0) out.add(contents.substring(start, i + 1));
        }
        return out;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
