/*
 * Serves an HTTP endpoint on the loopback address under /synapse/ and answers from in-memory lists
 * filled by addService and addNotification. Posted events are stored, each tagged with its batch's
 * menu_name, and returned in order by receivedEvents. A request without a synapse_uuid cookie is
 * given a new random one in Set-Cookie. Notifications are tracked per uuid, so each id is returned
 * only once for that cookie. The dmp reply is built from the uuid's hash. Other paths or methods
 * get 404, and JSON errors get 400.
 */
package synapse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement, on this machine, for the partner-services server the side menu (Synapse) talks to:
 * it keeps the partner services and their notifications it is given, answers the service list,
 * the notifications (each delivered once per client) and the DMP string, hands out the
 * synapse_uuid cookie and records the analytics events it receives. The app reaches it through
 * the setting "synapse.api.url".
 * Run alone: {@code java synapse.SynapsePartnerServer PORT [services.json]}.
 */
public class SynapsePartnerServer {

    private static final int COOKIE_MAX_AGE_SECONDS = 24 * 60 * 60;

    private final HttpServer server;
    private final List<JSONObject> services = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    /** Notification ids already delivered, per synapse_uuid: each is delivered once. */
    private final Map<String, Set<String>> delivered = new HashMap<>();

    public SynapsePartnerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/synapse/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to put in the setting "synapse.api.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/synapse/";
    }

    /** Adds a partner service, in the service list's item form (id, service_name, display_name, link, ...). */
    public synchronized void addService(JSONObject service) {
        services.add(service);
    }

    /** Posts a notification for a service (id, service_name, text, created_at, expires_at, link, ...). */
    public synchronized void addNotification(JSONObject notification) {
        notifications.add(notification);
    }

    /** The events received so far, in order. */
    public synchronized List<JSONObject> receivedEvents() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/synapse/".length());
        String uuid = cookieUuid(exchange.getRequestHeaders().getFirst("Cookie"));
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            exchange.getResponseHeaders().add("Set-Cookie",
                    "synapse_uuid=" + uuid + "; Max-Age=" + COOKIE_MAX_AGE_SECONDS + "; Path=/");
        }
        try {
            if ("GET".equals(exchange.getRequestMethod()) && "service_list".equals(path)) {
                String menu = queryValue(exchange.getRequestURI().getRawQuery(), "menu_name");
                reply(exchange, 200, "application/json", serviceList(menu).toString());
            } else if ("GET".equals(exchange.getRequestMethod()) && "service_notifications".equals(path)) {
                reply(exchange, 200, "application/json", notificationList(uuid).toString());
            } else if ("GET".equals(exchange.getRequestMethod()) && "dmp".equals(path)) {
                reply(exchange, 200, "text/plain", "dmpd=" + Math.abs(uuid.hashCode()));
            } else if ("POST".equals(exchange.getRequestMethod()) && "events".equals(path)) {
                JSONObject batch = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JSONArray received = batch.getJSONArray("events");
                synchronized (this) {
                    for (int i = 0; i < received.length(); i++) {
                        JSONObject event = received.getJSONObject(i);
                        event.put("menu_name", batch.optString("menu_name"));
                        events.add(event);
                    }
                }
                reply(exchange, 200, "application/json", "{}");
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", e.getMessage());
        }
    }

    private synchronized JSONObject serviceList(String menu) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject service : services) {
            items.put(service);
        }
        return new JSONObject().put("id", menu == null ? "" : menu).put("service_list_items", items);
    }

    private synchronized JSONObject notificationList(String uuid) throws JSONException {
        Set<String> seen = delivered.computeIfAbsent(uuid, key -> new HashSet<>());
        JSONArray items = new JSONArray();
        for (JSONObject notification : notifications) {
            if (seen.add(notification.getString("id"))) {
                items.put(notification);
            }
        }
        return new JSONObject().put("service_notifications", items);
    }

    private static String cookieUuid(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && "synapse_uuid".equals(pair[0]) && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }

    private static String queryValue(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String part : query.split("&")) {
            String[] pair = part.split("=", 2);
            if (pair.length == 2 && name.equals(pair[0])) {
                return java.net.URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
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
        SynapsePartnerServer server = new SynapsePartnerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        if (args.length > 1) {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                server.addService(list.getJSONObject(i));
            }
        }
        server.start();
        System.out.println("Synapse partner server at " + server.baseUrl());
    }
}
