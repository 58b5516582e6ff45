// Stand-in for the app's HTTP server, for runs and tests on this machine.
// Keeps all state in memory. Run: java stubs/standin/StandInServer.java [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final Object[][] CITIES = {
        {"تهران", 35.6892, 51.3890},
        {"مشهد", 36.2605, 59.6168},
        {"اصفهان", 32.6546, 51.6680},
        {"شیراز", 29.5918, 52.5837},
        {"تبریز", 38.0800, 46.2919},
        {"کرج", 35.8400, 50.9391},
        {"قم", 34.6399, 50.8759},
        {"رشت", 37.2808, 49.5832},
        {"یزد", 31.8974, 54.3569},
        {"کرمان", 30.2839, 57.0834},
    };

    private static final Object[][] CATEGORIES = {
        {"اقتصادی", "Eco", 100000L},
        {"اقتصادی پلاس", "Eco+", 130000L},
        {"وی آی پی", "VIP", 200000L},
    };

    private static final String ALREADY_ACTIVE = "این شماره قبلا ثبت نام شده است؛ از بخش ورود وارد شوید";

    private static final class User {
        String id, name, mobile, code;
        boolean active;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> BY_MOBILE = new HashMap<>();
    private static final Map<String, User> BY_ID = new HashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();
    private static int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("StandInServer listening on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            switch (ex.getRequestURI().getPath()) {
                case "/version": send(ex, 200, version(p.get("version")), true); break;
                case "/check_token":
                    send(ex, 200, checkToken(ex.getRequestHeaders().getFirst("Authorization")), false); break;
                case "/register": send(ex, 200, register(p.get("name"), p.get("mobile")), true); break;
                case "/login": send(ex, 200, login(p.get("mobile")), true); break;
                case "/active_code": send(ex, 200, activeCode(p.get("active_code"), p.get("id_user")), true); break;
                case "/cities": send(ex, 200, cities(), true); break;
                case "/prices": prices(ex, p.get("origin"), p.get("destination")); break;
                default: send(ex, 404, obj("error", "not_found"), true);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parseInto(map, ex.getRequestURI().getRawQuery());
        parseInto(map, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return map;
    }

    private static void parseInto(Map<String, String> map, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String body, boolean json) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- endpoints ----

    private static String version(String version) {
        String latest = System.getProperty("standin.latest", "1.0");
        String link = System.getProperty("standin.link", "https://booking.example/download");
        return obj("text", compareVersions(version == null ? "" : version, latest) >= 0 ? "no_update" : link);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static synchronized String checkToken(String authorization) {
        if (authorization == null) return "catch";
        if (authorization.startsWith("Bearer ") && TOKENS.contains(authorization.substring(7).trim())) return "ok";
        return "failed";
    }

    private static synchronized String register(String name, String mobile) {
        User u = BY_MOBILE.get(sameNumber(mobile));
        if (u != null && u.active) return obj("auth", "error", "error", ALREADY_ACTIVE);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextId++);
            u.mobile = mobile;
            BY_MOBILE.put(sameNumber(mobile), u);
            BY_ID.put(u.id, u);
        }
        u.name = name;
        sendCode(u);
        return obj("auth", "ok", "id_user", u.id);
    }

    private static synchronized String login(String mobile) {
        User u = BY_MOBILE.get(sameNumber(mobile));
        if (u == null) return obj("auth", "error", "error", "no_user");
        if (!u.active) return obj("auth", "error", "error", "active_user");
        sendCode(u);
        return obj("auth", "ok", "id_user", u.id);
    }

    /** The app takes a mobile as 09xxxxxxxxx or 9xxxxxxxxx: both forms are one number. */
    private static String sameNumber(String mobile) {
        return mobile != null && mobile.length() == 10 && mobile.startsWith("9") ? "0" + mobile : mobile;
    }

    private static void sendCode(User u) {
        u.code = String.format("%04d", RANDOM.nextInt(10000));
        System.out.println("SMS to " + u.mobile + ": your ClickGasht code is " + u.code);
    }

    private static synchronized String activeCode(String code, String id) {
        User u = id == null ? null : BY_ID.get(id);
        if (u == null) return obj("status", "error", "message", "no_user");
        if (u.code == null || !u.code.equals(code)) return obj("status", "error", "message", "active_code");
        u.active = true;
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        return obj("status", "success", "token", token, "name", u.name, "mobile", u.mobile,
                "type_customer", "customer");
    }

    private static String cities() {
        List<String> names = new ArrayList<>();
        for (Object[] c : CITIES) names.add(q((String) c[0]));
        return "[" + String.join(",", names) + "]";
    }

    private static void prices(HttpExchange ex, String origin, String destination) throws IOException {
        Object[] a = city(origin), b = city(destination);
        if (a == null || b == null || a == b) {
            send(ex, 400, obj("error", "bad_cities"), true);
            return;
        }
        long km = Math.round(haversine((double) a[1], (double) a[2], (double) b[1], (double) b[2]));
        List<String> items = new ArrayList<>();
        for (Object[] c : CATEGORIES) {
            items.add("{\"category\":" + q((String) c[0]) + ",\"category_en\":" + q((String) c[1])
                    + ",\"total_price\":" + (km * (long) c[2]) + "}");
        }
        send(ex, 200, "{\"distance_km\":" + km + ",\"prices\":[" + String.join(",", items) + "]}", true);
    }

    private static Object[] city(String name) {
        for (Object[] c : CITIES) if (c[0].equals(name)) return c;
        return null;
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- JSON ----

    /** Object of string values from key/value pairs; null values are left out. */
    private static String obj(String... kv) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) fields.add(q(kv[i]) + ":" + q(kv[i + 1]));
        }
        return "{" + String.join(",", fields) + "}";
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
