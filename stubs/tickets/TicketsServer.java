// Stand-in for the ticketing SDK's backends (com/dranotix/presencesdk): the ticketing API under /tmx
// (member, events, tickets, transfers, postings, ticket info, transfer invites), the host web sign-in
// (OAuth2 code flow with PKCE) under /sportsxr, the account pages under /am, and the analytics collect
// endpoint of the purchase analytics unit under /ga (POST /ga/collect keeps each hit's query, GET
// /ga/hits lists them). It answers from the
// JSON files of the data folder a run supplies and records what the calls change (invite statuses, tokens).
// Run: java stubs/tickets/TicketsServer.java <port> <datadir>
//
// Data folder (all optional): members.json [member], events.json {"events":[event]} (an event's
// "memberIds" names the members who see it), tickets.json [ticket], transfers.json [transfer],
// postings.json [posting], additional_info.json [info], invites.json [invite] ("recipientMemberId"),
// tokens.json {"accessToken":"memberId"} (sessions already signed in), signin.json {"memberId":...}
// (who the sign-in page signs in; else the first member). Calls that change data are appended to
// <datadir>/requests.log.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TicketsServer {

    private final Path dataDir;
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();   // access token -> member id
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();  // refresh token -> member id
    private final Map<String, String> idTokens = new ConcurrentHashMap<>();       // id token -> member id
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final Map<String, String> inviteStatuses = new ConcurrentHashMap<>();
    private final List<Object> hits = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    TicketsServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        TicketsServer server = new TicketsServer(Path.of(args[1]));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("TicketsServer listening on 127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = parseForm(uri.getRawQuery());
            if (path.startsWith("/sportsxr/")) {
                signIn(ex, method, path.substring("/sportsxr".length()), query);
            } else if (path.startsWith("/tmx/")) {
                api(ex, method, path.substring("/tmx".length()), query);
            } else if (path.equals("/ga/collect") && ex.getRequestMethod().equals("POST")) {
                hits.add(new LinkedHashMap<>(query));
                log("collect " + uri.getRawQuery());
                send(ex, 200, "text/plain", "");
            } else if (path.equals("/ga/hits") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "application/json", Json.write(hits));
            } else if (path.startsWith("/am")) {
                send(ex, 200, "text/html", "<html><body><h1>Account Manager</h1><p>" + path + "</p></body></html>");
            } else {
                send(ex, 404, "application/json", "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", Json.write(Map.of("error", String.valueOf(e))));
        }
    }

    // ---------------------------------------------------------------- sign-in (OAuth2 code + PKCE)

    private void signIn(HttpExchange ex, String method, String path, Map<String, String> query) throws IOException {
        if (path.equals("/Account/Login") && method.equals("GET")) {
            String returnUrl = query.getOrDefault("ReturnUrl", "");
            int q = returnUrl.indexOf('?');
            Map<String, String> params = parseForm(q < 0 ? "" : returnUrl.substring(q + 1));
            String redirectUri = params.get("redirect_uri");
            if (!"code".equals(params.get("response_type")) || redirectUri == null || params.get("state") == null
                    || params.get("code_challenge") == null || !"S256".equals(params.get("code_challenge_method"))) {
                send(ex, 400, "application/json", "{\"error\":\"invalid_request\"}");
                return;
            }
            String memberId = signInMember();
            if (memberId == null) {
                send(ex, 400, "application/json", "{\"error\":\"no member to sign in\"}");
                return;
            }
            String code = newToken();
            Map<String, String> grant = new LinkedHashMap<>(params);
            grant.put("memberId", memberId);
            codes.put(code, grant);
            String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + enc(code)
                    + "&state=" + enc(params.get("state"));
            ex.getResponseHeaders().add("Location", location);
            send(ex, 302, "text/plain", location);
        } else if (path.equals("/connect/token") && method.equals("POST")) {
            Map<String, String> form = parseForm(body(ex));
            String grantType = form.get("grant_type");
            String memberId;
            if ("authorization_code".equals(grantType)) {
                Map<String, String> grant = codes.remove(form.getOrDefault("code", ""));
                if (grant == null || !s256(form.getOrDefault("code_verifier", "")).equals(grant.get("code_challenge"))
                        || !same(grant.get("client_id"), form.get("client_id"))
                        || !same(grant.get("redirect_uri"), fullyDecoded(form.get("redirect_uri")))) {
                    send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                    return;
                }
                memberId = grant.get("memberId");
            } else if ("refresh_token".equals(grantType)) {
                memberId = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                if (memberId == null) {
                    send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                    return;
                }
            } else {
                send(ex, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
                return;
            }
            String access = newToken(), refresh = newToken(), id = newToken();
            accessTokens.put(access, memberId);
            refreshTokens.put(refresh, memberId);
            idTokens.put(id, memberId);
            log("token " + grantType + " member=" + memberId);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("access_token", access);
            out.put("id_token", id);
            out.put("expires_in", 3600);
            out.put("refresh_token", refresh);
            out.put("token_type", "Bearer");
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.equals("/connect/endsession") && method.equals("GET")) {
            String memberId = idTokens.remove(query.getOrDefault("id_token_hint", ""));
            if (memberId == null) {
                send(ex, 400, "application/json", "{\"error\":\"unknown id_token_hint\"}");
                return;
            }
            accessTokens.values().removeIf(memberId::equals);
            refreshTokens.values().removeIf(memberId::equals);
            log("endsession member=" + memberId);
            send(ex, 200, "application/json", "{}");
        } else {
            send(ex, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    private String signInMember() {
        Object signin = read("signin.json", null);
        if (signin instanceof Map && ((Map<?, ?>) signin).get("memberId") != null) {
            return String.valueOf(((Map<?, ?>) signin).get("memberId"));
        }
        List<Object> members = list("members.json");
        return members.isEmpty() ? null : str(members.get(0), "id");
    }

    // ---------------------------------------------------------------- ticketing API

    private void api(HttpExchange ex, String method, String path, Map<String, String> query) throws IOException {
        String memberId = member(ex);
        if (path.equals("/member.json") && method.equals("GET")) {
            if (memberId == null) { unauthorized(ex); return; }
            Object member = find(list("members.json"), "id", memberId);
            if (member == null) { send(ex, 404, "application/json", "{\"error\":\"unknown member\"}"); return; }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("hostMember", member);
            out.put("archticsMember", member);
            out.put("hmacId", str(member, "hmacId"));
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.equals("/member/events.json") && method.equals("GET")) {
            if (memberId == null) { unauthorized(ex); return; }
            List<Object> events = new ArrayList<>();
            for (Object event : events()) {
                Object members = ((Map<?, ?>) event).get("memberIds");
                if (!(members instanceof List) || ((List<?>) members).contains(memberId)) events.add(event);
            }
            send(ex, 200, "application/json", Json.write(Map.of("events", events)));
        } else if (path.startsWith("/events/eventDetails/") && path.endsWith(".json") && method.equals("GET")) {
            String id = path.substring("/events/eventDetails/".length(), path.length() - ".json".length());
            Object event = find(events(), "id", id);
            if (event == null) send(ex, 404, "application/json", "{\"error\":\"unknown event\"}");
            else send(ex, 200, "application/json", Json.write(event));
        } else if (path.startsWith("/events/securetickets/") && path.endsWith("/info.json") && method.equals("GET")) {
            List<String> ids = split(query.get("ticketIds[]"));
            List<Object> out = new ArrayList<>();
            for (Object info : list("additional_info.json")) if (ids.contains(str(info, "ticketId"))) out.add(info);
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.startsWith("/events/securetickets/") && path.endsWith(".json") && method.equals("GET")) {
            if (memberId == null) { unauthorized(ex); return; }
            String id = path.substring("/events/securetickets/".length(), path.length() - ".json".length());
            List<String> orderIds = split(query.get("orderIds[]"));
            boolean byEvent = find(events(), "id", id) != null;
            List<Object> tickets = new ArrayList<>();
            for (Object ticket : list("tickets.json")) {
                boolean match = byEvent ? id.equals(str(ticket, "eventId")) : id.equals(str(ticket, "orderId"));
                if (match && (orderIds.isEmpty() || orderIds.contains(str(ticket, "orderId")))) tickets.add(ticket);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tickets", tickets);
            out.put("voidedOrders", new ArrayList<>());
            out.put("pollingOrders", new ArrayList<>());
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.equals("/transfers.json") && method.equals("GET")) {
            if (memberId == null) { unauthorized(ex); return; }
            String eventId = query.get("eventId");
            List<String> orderIds = split(query.get("orderIds[]"));
            List<Object> out = new ArrayList<>();
            for (Object t : list("transfers.json")) {
                if (eventId != null ? eventId.equals(str(t, "eventId")) : orderIds.contains(str(t, "orderId"))) out.add(t);
            }
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.equals("/postings/postings") && method.equals("GET")) {
            if (memberId == null) { unauthorized(ex); return; }
            String eventId = query.getOrDefault("event_id", "");
            List<Object> out = new ArrayList<>();
            for (Object p : list("postings.json")) if (eventId.equals(str(p, "eventId"))) out.add(p);
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.equals("/member/invites.json") && method.equals("GET")) {
            String recipient = header(ex, "Member-Id");
            if (recipient == null || recipient.isEmpty()) recipient = memberId;
            List<Object> out = new ArrayList<>();
            for (Object invite : invites()) {
                if (same(recipient, str(invite, "recipientMemberId")) && "pending".equals(str(invite, "status"))) out.add(invite);
            }
            send(ex, 200, "application/json", Json.write(out));
        } else if (path.startsWith("/member/invites/") && path.endsWith(".json")) {
            String id = path.substring("/member/invites/".length(), path.length() - ".json".length());
            Object invite = find(invites(), "id", id);
            if (invite == null) { send(ex, 404, "application/json", "{\"error\":\"unknown invite\"}"); return; }
            if (method.equals("PATCH")) {
                Object patch = Json.parse(body(ex));
                String status = patch instanceof Map ? str(patch, "status") : null;
                if (status == null) { send(ex, 400, "application/json", "{\"error\":\"no status\"}"); return; }
                inviteStatuses.put(id, status);
                log("invite " + id + " status=" + status);
                invite = find(invites(), "id", id);
            }
            send(ex, 200, "application/json", Json.write(invite));
        } else {
            send(ex, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    private List<Object> events() {
        Object events = read("events.json", null);
        Object list = events instanceof Map ? ((Map<?, ?>) events).get("events") : events;
        return list instanceof List ? castList(list) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private List<Object> invites() {
        List<Object> out = new ArrayList<>();
        for (Object invite : list("invites.json")) {
            Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) invite);
            String status = inviteStatuses.get(str(invite, "id"));
            if (status != null) copy.put("status", status);
            out.add(copy);
        }
        return out;
    }

    private String member(HttpExchange ex) {
        for (String name : new String[]{"Access-Token-Host", "Access-Token-Archtics", "access-token-sportxr"}) {
            String memberId = tokenMember(header(ex, name));
            if (memberId != null) return memberId;
        }
        String auth = header(ex, "Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokenMember(auth.substring(7)) : null;
    }

    /**
     * The member of a token issued by the sign-in, or of one the data folder's tokens.json names.
     */
    private String tokenMember(String token) {
        if (token == null || token.isEmpty()) return null;
        String memberId = accessTokens.get(token);
        if (memberId != null) return memberId;
        Object tokens = read("tokens.json", null);
        return tokens instanceof Map ? str(tokens, token) : null;
    }

    private void unauthorized(HttpExchange ex) throws IOException {
        send(ex, 401, "application/json", "{\"error\":\"unauthorized\"}");
    }

    // ---------------------------------------------------------------- helpers

    private Object read(String name, Object fallback) {
        Path file = dataDir.resolve(name);
        try {
            return Files.exists(file) ? Json.parse(Files.readString(file)) : fallback;
        } catch (IOException e) {
            return fallback;
        }
    }

    private List<Object> list(String name) {
        Object value = read(name, null);
        return value instanceof List ? castList(value) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }

    private static Object find(List<Object> items, String key, String value) {
        for (Object item : items) if (value != null && value.equals(str(item, key))) return item;
        return null;
    }

    private static String str(Object map, String key) {
        if (!(map instanceof Map)) return null;
        Object v = ((Map<?, ?>) map).get(key);
        if (v == null) return null;
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    private static List<String> split(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        for (String part : value.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String fullyDecoded(String value) {
        if (value == null) return null;
        String previous;
        do {
            previous = value;
            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
        } while (!value.equals(previous));
        return value;
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(k, v);
        }
        return out;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private synchronized void log(String line) {
        try {
            Files.writeString(dataDir.resolve("requests.log"), line + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // a read-only data folder keeps the record in memory only
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- minimal JSON

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            p.ws();
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw new IllegalArgumentException("trailing data at " + p.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    ws();
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    ws();
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            return Double.parseDouble(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected '" + c + "' at " + i);
            i++;
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof Double) {
                double d = (Double) v;
                b.append(d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d));
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(String.valueOf(v), b);
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
