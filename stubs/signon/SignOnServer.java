/*
 * Stands in for the sign-on (SSO) service that the app resources signon_server_url and
 * segmentation_server_url name, which cannot be had. A plain stand-in that lets the account code run:
 * XML both ways, as the app's accounts/api methods send and parse it.
 *  - POST /ticket: any non-empty credentials (Email+Password, AccessToken, or UserId+DeviceId) sign in;
 *    the user is the one of <data>/users.xml with that e-mail, else a new one. Empty ones: 401 INVALID_CREDENTIALS.
 *  - POST /register (RegisterRequest): stores the user and its Profile entries, answers a ticket.
 *  - GET /register/available?identity=: 200 <Available>true</Available>, 409 for a stored e-mail.
 *  - POST /password/reset/begin|validate|end: a 6-digit PIN per identity (GET /_pin?identity= shows it,
 *    as the mail would), checked by validate and end; end sets the new password.
 *  - with header X-BelraVel-Ticket of a signed-in user (else 401): GET /links, POST /link, DELETE /link?type=,
 *    POST /profile2/user/combined/query, GET|POST /profile2/user/segments/<S>, GET /ticketing/seats/current,
 *    GET /segmentation/ticket.
 *  - POST /devicetoken, GET|POST /profile2/device/segments/<S> (by X-BelraVel-DeviceId), POST /verify,
 *    GET /carrier/check (passes when the query holds a carrier), POST <segmentation>/token.
 * Run: java stubs/signon/SignOnServer.java --port 8090 --data stubs/signon/data [--host 127.0.0.1]
 */
package stubs.signon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class SignOnServer {

    static final long VALID_SPAN = 24L * 3600 * 1000;

    static class User {
        String email, password, yinzId;
        final Map<String, Map<String, String>> segments = new LinkedHashMap<>();
        final LinkedHashSet<String> links = new LinkedHashSet<>();
        final List<String[]> seats = new ArrayList<>();

        Map<String, String> segment(String name) {
            return segments.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }
    }

    private final Map<String, User> usersByEmail = new ConcurrentHashMap<>();
    private final Map<String, User> usersByTicket = new ConcurrentHashMap<>();
    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, String>>> devices = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public SignOnServer(Path data) throws Exception {
        Path users = data.resolve("users.xml");
        if (Files.exists(users)) {
            Element root = parse(Files.readAllBytes(users));
            for (Element u : children(root, "User")) {
                User user = new User();
                user.email = u.getAttribute("Email");
                user.password = u.getAttribute("Password");
                user.yinzId = u.getAttribute("YinzId");
                for (Element e : children(u, "Entry")) {
                    String segment = e.hasAttribute("Segment") ? e.getAttribute("Segment") : "USER";
                    user.segment(segment).put(text(e, "Key"), text(e, "Value"));
                }
                user.segment("USER").put("email", user.email);
                user.segment("USER").put("yinzid", user.yinzId);
                for (Element l : children(u, "Link")) user.links.add(l.getTextContent().trim());
                for (Element s : children(u, "Seat")) user.seats.add(new String[]{text(s, "Section"), text(s, "Row"), text(s, "Seat")});
                usersByEmail.put(user.email.toLowerCase(), user);
            }
        }
    }

    public int start(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", data = "stubs/signon/data";
        int port = 8090;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) data = args[i + 1];
            if (args[i].equals("--host")) host = args[i + 1];
        }
        int p = new SignOnServer(Path.of(data)).start(host, port);
        System.out.println("sign-on stand-in on http://" + host + ":" + p);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ticket = ex.getRequestHeaders().getFirst("X-BelraVel-Ticket");
            User signedIn = ticket == null ? null : usersByTicket.get(ticket);

            if (path.endsWith("/ticket") && method.equals("POST") && !path.endsWith("/segmentation/ticket")) {
                Element root = parse(body);
                Element provider = firstElement(root);
                String email = provider == null ? "" : text(provider, "Email");
                String password = provider == null ? "" : text(provider, "Password");
                String token = provider == null ? "" : text(provider, "AccessToken");
                String deviceId = provider == null ? "" : text(provider, "DeviceId");
                String identity;
                if (!email.isEmpty() && !password.isEmpty()) identity = email;
                else if (!token.isEmpty()) identity = provider.getTagName() + ":" + token;
                else if (!deviceId.isEmpty()) identity = "anonymous:" + deviceId;
                else { error(ex, 401, "INVALID_CREDENTIALS", "Sign In Failed", "Enter your e-mail address and password."); return; }
                User user = usersByEmail.get(identity.toLowerCase());
                boolean created = false;
                if (user == null) { user = newUser(identity, password); created = true; }
                else if (!user.password.isEmpty() && !password.isEmpty() && !user.password.equals(password)) {
                    error(ex, 401, "INVALID_CREDENTIALS", "Sign In Failed", "The e-mail address or password is not correct."); return;
                }
                if (provider != null && !provider.getTagName().equals("BELRAVEL")) user.links.add(provider.getTagName());
                sendTicket(ex, user, created);
            } else if (path.endsWith("/register/available")) {
                String identity = query.getOrDefault("identity", "");
                if (usersByEmail.containsKey(identity.toLowerCase())) error(ex, 409, "LOOKUP_FAILED", "Account Exists", "An account already exists under this identity.");
                else send(ex, 200, "<AvailabilityResponse><Available>true</Available></AvailabilityResponse>");
            } else if (path.endsWith("/register")) {
                Element root = parse(body);
                Element provider = firstElement(firstChild(root, "Credentials"));
                String email = provider == null ? "" : text(provider, "Email");
                String password = provider == null ? "" : text(provider, "Password");
                if (email.isEmpty() || password.isEmpty()) { error(ex, 400, "LOOKUP_FAILED", "Registration Failed", "An e-mail address and a password are required."); return; }
                if (usersByEmail.containsKey(email.toLowerCase())) { error(ex, 409, "LOOKUP_FAILED", "Account Exists", "An account already exists under this identity."); return; }
                User user = newUser(email, password);
                for (Element e : children(firstChild(root, "Profile"), "Entry")) user.segment("USER").put(text(e, "Key"), text(e, "Value"));
                sendTicket(ex, user, true);
            } else if (path.endsWith("/password/reset/begin")) {
                String identity = text(parse(body), "Identity");
                if (!usersByEmail.containsKey(identity.toLowerCase())) { error(ex, 404, "ACCOUNT_NOT_FOUND", "Account Not Found", "No account uses this e-mail address."); return; }
                pins.put(identity.toLowerCase(), String.format("%06d", random.nextInt(1000000)));
                send(ex, 200, "<PasswordResetBeginResponse/>");
            } else if (path.endsWith("/password/reset/validate") || path.endsWith("/password/reset/end")) {
                Element root = parse(body);
                String identity = text(root, "Identity").toLowerCase();
                if (!text(root, "PIN").equals(pins.get(identity))) { error(ex, 400, "INVALID_CREDENTIALS", "Invalid PIN", "The PIN is not correct."); return; }
                if (path.endsWith("/end")) {
                    usersByEmail.get(identity).password = text(root, "Passphrase");
                    pins.remove(identity);
                }
                send(ex, 200, "<PasswordResetResponse/>");
            } else if (path.endsWith("/_pin")) {
                String pin = pins.get(query.getOrDefault("identity", "").toLowerCase());
                if (pin == null) send(ex, 404, "<Error/>"); else send(ex, 200, "<Pin>" + pin + "</Pin>");
            } else if (path.endsWith("/devicetoken")) {
                String device = text(parse(body), "DeviceId");
                send(ex, 200, "<DeviceToken><Token>device-" + Integer.toHexString(device.hashCode()) + "</Token><ExpireTime>"
                        + (System.currentTimeMillis() + VALID_SPAN) + "</ExpireTime></DeviceToken>");
            } else if (path.contains("/profile2/device/segments/")) {
                String segment = path.substring(path.lastIndexOf('/') + 1);
                String device = String.valueOf(ex.getRequestHeaders().getFirst("X-BelraVel-DeviceId"));
                Map<String, String> values = devices.computeIfAbsent(device, k -> new ConcurrentHashMap<>()).computeIfAbsent(segment, k -> new LinkedHashMap<>());
                if (method.equals("POST") || method.equals("PUT")) putEntries(parse(body), values);
                send(ex, 200, profileXml(values));
            } else if (path.endsWith("/verify")) {
                Element provider = firstElement(parse(body));
                boolean ok = provider != null && !text(provider, "Email").isEmpty() && !text(provider, "Password").isEmpty();
                send(ex, 200, "<VerifyResponse><Verified>" + ok + "</Verified><Profile/></VerifyResponse>");
            } else if (path.endsWith("/carrier/check")) {
                send(ex, 200, "<CarrierCheckResponse><CheckPassed>" + !query.getOrDefault("carrier", "").isEmpty() + "</CheckPassed></CarrierCheckResponse>");
            } else if (path.endsWith("/token") && method.equals("POST")) {
                Element root = parse(body);
                User user = usersByTicket.get(text(root, "Ticket"));
                send(ex, 200, "<SegmentationToken><Token>" + (user == null ? "anonymous" : "user-" + user.yinzId) + "</Token><IssueTime>"
                        + System.currentTimeMillis() + "</IssueTime><RefreshInterval>600000</RefreshInterval></SegmentationToken>");
            } else if (signedIn == null) {
                error(ex, 401, "INVALID_CREDENTIALS", "Session Expired", "Your account session has expired.  Please log in to continue using account-based features.");
            } else if (path.endsWith("/links")) {
                StringBuilder sb = new StringBuilder("<Links>");
                for (String l : signedIn.links) sb.append("<Link><Type>").append(esc(l)).append("</Type></Link>");
                send(ex, 200, sb.append("</Links>").toString());
            } else if (path.endsWith("/link") && method.equals("DELETE")) {
                signedIn.links.remove(query.getOrDefault("type", ""));
                send(ex, 200, "<UnlinkResponse/>");
            } else if (path.endsWith("/link")) {
                Element provider = firstElement(parse(body));
                if (provider == null) { error(ex, 400, "LOOKUP_FAILED", "Link Failed", "No account was given."); return; }
                signedIn.links.add(provider.getTagName().toUpperCase());
                send(ex, 200, "<LinkResponse/>");
            } else if (path.endsWith("/profile2/user/combined/query")) {
                Map<String, String> all = new LinkedHashMap<>();
                for (Map<String, String> seg : signedIn.segments.values()) all.putAll(seg);
                List<Element> fields = children(parse(body), "Field");
                if (!fields.isEmpty()) {
                    Map<String, String> asked = new LinkedHashMap<>();
                    for (Element f : fields) { String k = f.getTextContent().trim(); if (all.containsKey(k)) asked.put(k, all.get(k)); }
                    all = asked;
                }
                send(ex, 200, profileXml(all));
            } else if (path.contains("/profile2/user/segments/")) {
                Map<String, String> values = signedIn.segment(path.substring(path.lastIndexOf('/') + 1));
                if (method.equals("POST") || method.equals("PUT")) putEntries(parse(body), values);
                send(ex, 200, profileXml(values));
            } else if (path.endsWith("/ticketing/seats/current")) {
                StringBuilder sb = new StringBuilder("<Seats>");
                for (String[] s : signedIn.seats) sb.append("<Seat><Section>").append(esc(s[0])).append("</Section><Row>").append(esc(s[1]))
                        .append("</Row><Seat>").append(esc(s[2])).append("</Seat></Seat>");
                send(ex, 200, sb.append("</Seats>").toString());
            } else if (path.endsWith("/segmentation/ticket")) {
                send(ex, 200, "<SegmentationTicket><Ticket>" + esc(ticket) + "</Ticket></SegmentationTicket>");
            } else {
                error(ex, 404, "LOOKUP_FAILED", "Not Found", "Unknown sign-on path " + path);
            }
        } catch (Exception e) {
            error(ex, 400, "LOOKUP_FAILED", "Bad Request", String.valueOf(e.getMessage()));
        }
    }

    private User newUser(String identity, String password) {
        User user = new User();
        user.email = identity;
        user.password = password == null ? "" : password;
        user.yinzId = UUID.randomUUID().toString();
        user.segment("USER").put("email", identity);
        user.segment("USER").put("yinzid", user.yinzId);
        usersByEmail.put(identity.toLowerCase(), user);
        return user;
    }

    private void sendTicket(HttpExchange ex, User user, boolean created) throws IOException {
        String ticket = UUID.randomUUID().toString();
        usersByTicket.put(ticket, user);
        send(ex, 200, "<TicketResponse><Ticket>" + ticket + "</Ticket><ValidSpan>" + VALID_SPAN + "</ValidSpan><YinzId>"
                + esc(user.yinzId) + "</YinzId><AccountCreated>" + created + "</AccountCreated></TicketResponse>");
    }

    private static void putEntries(Element root, Map<String, String> values) {
        for (Element e : children(root, "Entry")) values.put(text(e, "Key"), text(e, "Value"));
    }

    private static String profileXml(Map<String, String> values) {
        StringBuilder sb = new StringBuilder("<Profile>");
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append("<Entry><Key>").append(esc(e.getKey())).append("</Key><Value>").append(esc(e.getValue())).append("</Value></Entry>");
        }
        return sb.append("</Profile>").toString();
    }

    private static void error(HttpExchange ex, int code, String errorCode, String title, String content) throws IOException {
        send(ex, code, "<Error><ErrorCode>" + errorCode + "</ErrorCode><UserMessage><Title>" + esc(title) + "</Title><Content>"
                + esc(content) + "</Content></UserMessage></Error>");
    }

    private static void send(HttpExchange ex, int code, String xml) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static Element parse(byte[] xml) throws Exception {
        if (xml.length == 0) return null;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return doc.getDocumentElement();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) return list;
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) list.add((Element) n);
        }
        return list;
    }

    private static Element firstChild(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static Element firstElement(Element parent) {
        if (parent == null) return null;
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) if (nodes.item(i) instanceof Element) return (Element) nodes.item(i);
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = firstChild(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
