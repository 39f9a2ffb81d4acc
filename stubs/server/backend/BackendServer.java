/*
 * Stand-in for the app's backend server: a small HTTP server (JDK com.sun.net.httpserver, Gson)
 * that answers the requests the app sends (JSON POSTs, see Constants) from the data in data.json
 * beside this file. "@BASE@/" in the data is answered as this server's own base URL.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * The backend: {@link #start(int)} in-process (tests), or {@link #main} from the command line.
 * The data file is the system property "hktc.serverData", default stubs/server/backend/data.json
 * relative to the working directory (the project root).
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8686;
    private static final String BASE = "@BASE@/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port) throws IOException {
        String file = System.getProperty("hktc.serverData", "stubs/server/backend/data.json");
        data = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in at " + server.baseUrl() + " (Ctrl-C stops it)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to set as "hktc.baseUrl", e.g. http://127.0.0.1:8686/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The ad-tracking addresses called so far (path and query), oldest first. */
    public List<String> tracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        try {
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.endsWith(".html")) {
                String page = "<html><body><h3>" + path.substring(1) + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/ad/event")) {
                tracked.add(ex.getRequestURI().toString());
                answer(ex, base, ok(null));
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                JsonObject reply = api(path, body, ex.getRequestHeaders().getFirst("SESSIONNO"), base);
                if (reply == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    answer(ex, base, reply);
                }
            }
        } catch (RuntimeException e) { // a malformed request
            send(ex, 400, "application/json; charset=utf-8", GSON.toJson(result("400", e.toString(), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to an API request, or null for an unknown path. */
    private JsonObject api(String path, JsonObject body, String header, String base) {
        switch (path) {
            case "/api/ad/control": return ok(data.get("adControl"));
            case "/api/ad/banner": return ok(oldBanners(base));
            case "/api/ad/newBanner": return ok(newBanners(str(body, "adPosition")));
            case "/api/park/list": return ok(parks(body));
            case "/api/news/list": return ok(news());
            case "/api/app/version": return ok(data.get("version"));
            case "/api/user/myPage": case "/api/user/myCar":
            case "/api/message/notRead": case "/api/order/recordList":
                break;
            default: return null;
        }
        String token = str(body, "token").isEmpty() ? (header == null ? "" : header) : str(body, "token");
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (str(u.getAsJsonObject(), "token").equals(token)) user = u.getAsJsonObject();
        }
        if (user == null || token.isEmpty()) return result("MB100008", "登录已失效，请重新登录", null);
        switch (path) {
            case "/api/user/myPage": return ok(user.get("info"));
            case "/api/message/notRead": return ok(user.get("unread"));
            case "/api/user/myCar": {
                JsonArray cars = new JsonArray();
                for (JsonElement c : user.getAsJsonArray("cars")) {
                    JsonObject car = new JsonObject();
                    car.add("carNo", c);
                    cars.add(car);
                }
                return cars.size() == 0 ? result("APP220001", "您还未绑定车辆", null) : ok(cars);
            }
            default: return ok(records(user, body));
        }
    }

    /** Parks within "range" metres of "gps" ("lng,lat"), of "parkType" (""/"01"/"02"), nearest first. */
    private JsonObject parks(JsonObject q) {
        String[] at = str(q, "gps").split(",");
        double lng = Double.parseDouble(at[0].trim()), lat = Double.parseDouble(at[1].trim());
        double range = Double.parseDouble(str(q, "range"));
        String type = str(q, "parkType").isEmpty() ? "" : String.valueOf(Integer.parseInt(str(q, "parkType")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("parks")) {
            JsonObject park = e.getAsJsonObject().deepCopy();
            String[] p = str(park, "gps").split(",");
            double parkLng = Double.parseDouble(p[0]), parkLat = Double.parseDouble(p[1]);
            double d = distance(lat, lng, parkLat, parkLng);
            if (d > range || !type.isEmpty() && !type.equals(str(park, "parkType"))) continue;
            park.addProperty("range", String.valueOf(Math.round(d)));
            found.add(park);
        }
        found.sort(Comparator.comparingDouble(park -> park.get("range").getAsDouble()));
        JsonObject out = new JsonObject();
        out.add("queryParkListBeanList", GSON.toJsonTree(found));
        return out;
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The user's records of "orderStatus" ("" all), page "currentPage" (from 1) of "pageSize". */
    private JsonObject records(JsonObject user, JsonObject q) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String status = str(q, "orderStatus");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (!status.isEmpty() && !status.equals(str(r, "orderStatus"))) continue;
            if (r.has("minutesAgo")) {
                r.addProperty("startTime", format.format(new Date(now - r.remove("minutesAgo").getAsLong() * 60000)));
            }
            r.addProperty("systemTime", format.format(new Date(now)));
            all.add(r);
        }
        int size = str(q, "pageSize").isEmpty() ? 10 : Integer.parseInt(str(q, "pageSize"));
        int page = str(q, "currentPage").isEmpty() ? 1 : Integer.parseInt(str(q, "currentPage"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.add("parkingRecordBeanList", GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
        return out;
    }

    private JsonArray news() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
        return GSON.toJsonTree(list).getAsJsonArray();
    }

    /** The new ad format: the ads of one position, images and links each joined with ','. */
    private JsonArray newBanners(String position) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!str(ad, "adPosition").equals(position)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(ad, "id"));
            o.addProperty("adPosition", position);
            o.addProperty("adDesc", str(ad, "adDesc"));
            o.addProperty("adImgUrl", join(ad.getAsJsonArray("images")));
            o.addProperty("adAddress", join(ad.getAsJsonArray("links")));
            out.add(o);
        }
        return out;
    }

    /** The old ad format: one ad space per image, each with its creative and tracking addresses. */
    private JsonArray oldBanners(String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            JsonArray images = ad.getAsJsonArray("images"), links = ad.getAsJsonArray("links");
            for (int i = 0; i < images.size(); i++) {
                String id = str(ad, "id") + "-" + (i + 1);
                JsonObject img = new JsonObject();
                img.add("url", images.get(i));
                JsonObject adm = new JsonObject();
                adm.add("imgs", one(img));
                JsonObject interaction = new JsonObject();
                interaction.addProperty("url", "");
                interaction.addProperty("packageName", "");
                interaction.addProperty("deepLink", i < links.size() ? links.get(i).getAsString() : "");
                JsonObject track = new JsonObject();
                for (String event : new String[] {"show", "click", "download"}) {
                    track.addProperty(event + "Url", base + "api/ad/event?type=" + event + "&id=" + id);
                }
                JsonObject creative = new JsonObject();
                creative.add("adm", adm);
                creative.add("interactionObject", interaction);
                creative.add("eventTrack", one(track));
                JsonObject space = new JsonObject();
                space.addProperty("adspaceNo", id);
                space.addProperty("adspaceLocation", str(ad, "adPosition"));
                space.add("creative", one(creative));
                out.add(space);
            }
        }
        return out;
    }

    /** A plain one-colour PNG, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, 160, 90);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String join(JsonArray a) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : a) parts.add(e.getAsString());
        return String.join(",", parts);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        return result("200", "成功", data);
    }

    private static JsonObject result(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static void answer(HttpExchange ex, String base, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).replace(BASE, base).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
