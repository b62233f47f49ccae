package stubs.configserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the config server stand-in rests on: location decode, file lookup and 404, posted read-back. */
public class ConfigServerTest {

    private Path data;
    private ConfigServer server;

    @Before
    public void start() throws IOException {
        data = Files.createTempDirectory("configserver-data");
        Files.writeString(data.resolve("areas.txt"), "venue 35.0 -80.0 300\nmarket 35.0 -80.0 150000\n");
        Files.createDirectories(data.resolve("Config"));
        Files.writeString(data.resolve("Config/Onboarding.json"), "{\"version\":1.0}");
        Files.writeString(data.resolve("Config/Onboarding@os=Android.xml"), "<Items><Item Id=\"1\"/></Items>");
        server = new ConfigServer(data, data.resolve("posted")).start("127.0.0.1", 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void locationCheckDecodesTheFixAndTestsTheAreas() throws IOException {
        // lat 35.001, lng -80.0 is sent as a = lat - lng, b = lat + lng
        assertEquals("<Root><YinzNode InVenue=\"true\" VenueStatus=\"I\" InHomeMarket=\"I\" Ads=\"\" Carrier=\"\"/></Root>",
                get("/Home/YinzNode?a=115.001&b=-44.999&error=20"));
        // same fix, error wider than the venue: unknown; 40.0,-80.0 is outside both areas
        assertTrue(get("/Home/YinzNode?a=115.001&b=-44.999&error=900").contains("VenueStatus=\"U\" InHomeMarket=\"I\""));
        assertTrue(get("/Home/YinzNode?a=120&b=-40&error=20").contains("InVenue=\"false\" VenueStatus=\"O\" InHomeMarket=\"O\""));
    }

    @Test
    public void servesByPathWithQueryVariantAndAnswers404() throws IOException {
        assertEquals("{\"version\":1.0}", get("/Config/Onboarding?version=3&mode=NBA"));
        assertEquals("<Items><Item Id=\"1\"/></Items>", get("/Config/Onboarding?os=Android&app_version=1.0"));
        HttpURLConnection c = open("/Config/Missing");
        assertEquals(404, c.getResponseCode());
    }

    @Test
    public void keepsWhatIsPosted() throws IOException {
        HttpURLConnection c = open("/analytics/report");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/xml");
        try (OutputStream out = c.getOutputStream()) {
            out.write("<Report><Session Id=\"s1\"/></Report>".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        assertEquals("<Report><Session Id=\"s1\"/></Report>\n", get("/_posted/analytics/report"));
    }

    private HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
    }

    private String get(String path) throws IOException {
        HttpURLConnection c = open(path);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
