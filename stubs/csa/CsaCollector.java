/*
 * A loopback HttpServer sends every path to handle(), which answers configuration requests with
 * newSession()'s JSON, decodes posted packets for receive() to split into attribute maps, and
 * gives 404 to anything else; requests are served only after start(), and url() reads the bound
 * port, so port 0 also works.
 */
package csa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement, on this machine, for the collector the CSA library (com.ixmefen) reports to: it
 * answers a CSA's configuration request with a new session (session and CSA numbers, keys, the
 * capture flags) and takes the event packets it posts, undoing their encoding and keeping each
 * event's attributes. The app reaches it through the setting "csa.collector.url".
 * Run alone: {@code java csa.CsaCollector PORT}.
 */
public class CsaCollector {

    /** Capture flags sent with each session: every event kind, personal data allowed. */
    private static final long CONFIG_FLAGS = 2129225432863L;

    private final HttpServer server;
    private final Map<String, Long> csaNumbers = new HashMap<>();
    private long lastSessionNumber;
    private final List<Map<String, String>> events = new ArrayList<>();

    public CsaCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to put in the setting "csa.collector.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/csa";
    }

    /** The events received so far, in order: their attributes, plus "licence", "session" and "index". */
    public synchronized List<Map<String, String>> receivedEvents() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/appConfigRequest.xml")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery(), "&");
                reply(exchange, 200, newSession(query.get("au"), query.get("az")).toString());
            } else if (path.endsWith("/postEvent/") && "POST".equals(exchange.getRequestMethod())) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                int packetStart = body.indexOf("&y=");
                if (!body.startsWith("z=") || packetStart < 0) {
                    reply(exchange, 400, "{}");
                    return;
                }
                receive(decode(body.substring(packetStart + 3)));
                reply(exchange, 200, "{}");
            } else {
                reply(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
    }

    /**
     * Each distinct "au" name gets the next CSA number from 1 and keeps it, a missing name counts
     * as the empty name, and session numbers rise across all CSAs.
     */
    private synchronized JSONObject newSession(String csaName, String visitorCookie) throws JSONException {
        String name = csaName == null ? "" : csaName;
        long csaNumber = csaNumbers.computeIfAbsent(name, key -> (long) csaNumbers.size() + 1);
        String key = UUID.randomUUID().toString().replace("-", "");
        JSONObject config = new JSONObject()
                .put("sessionNumber", ++lastSessionNumber)
                .put("csaNumber", csaNumber)
                .put("licenceId", "csa" + csaNumber)
                .put("isDeviceTrackingPermitted", true)
                .put("uvt", visitorCookie != null ? visitorCookie : key)
                .put("configFlags", CONFIG_FLAGS)
                .put("databaseId", "db" + csaNumber)
                .put("realTimeId", "rt" + csaNumber)
                .put("sessionKey", key)
                .put("pageInstanceKey", key.substring(0, 8))
                .put("isSseAvailable", false);
        return new JSONObject().put("config", config);
    }

    /**
     * Undoes the packet encoding: the two block reorderings (2+2, then 8+5) in reverse, then
     * "+" back to "&" and "q" back to "%".
     */
    static String decode(String packet) {
        return reorder(reorder(packet, 5, 8), 2, 2).replace('+', '&').replace('q', '%');
    }

    /**
     * Swaps the first p1 and next p2 characters of each full block and keeps a short tail as it
     * is; for example, reorder("abcdefg", 2, 2) gives "cdab" then "efg", which is "cdabefg".
     */
    private static String reorder(String in, int p1, int p2) {
        int block = p1 + p2;
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (; i + block <= in.length(); i += block) {
            out.append(in, i + p1, i + block).append(in, i, i + p1);
        }
        return out.append(in.substring(i)).toString();
    }

    /**
     * A packet is a run of events "licence!session!index!attr=value&...&a=1".
     */
    private synchronized void receive(String packet) {
        Map<String, String> event = null;
        for (String token : packet.split("&")) {
            if (event == null) {
                String[] leader = token.split("!", 4);
                if (leader.length < 4) {
                    return;
                }
                event = new LinkedHashMap<>();
                event.put("licence", leader[0]);
                event.put("session", leader[1]);
                event.put("index", leader[2]);
                token = leader[3];
            }
            String[] pair = token.split("=", 2);
            if ("a".equals(pair[0]) && pair.length == 2 && "1".equals(pair[1])) {
                events.add(event);
                event = null;
            } else {
                event.put(decodePart(pair[0]), pair.length == 2 ? decodePart(pair[1]) : "");
            }
        }
    }

    private static Map<String, String> parse(String text, String separator) {
        Map<String, String> values = new HashMap<>();
        if (text == null) {
            return values;
        }
        for (String part : text.split(separator)) {
            String[] pair = part.split("=", 2);
            values.put(decodePart(pair[0]), pair.length == 2 ? decodePart(pair[1]) : "");
        }
        return values;
    }

    private static String decodePart(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        CsaCollector collector = new CsaCollector(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        collector.start();
        System.out.println("CSA collector at " + collector.url());
    }
}
