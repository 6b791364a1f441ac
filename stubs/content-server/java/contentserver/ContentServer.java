/*
 * Stand-in for the app's content server (house ads, install count, frames, cards, backgrounds,
 * theme effects, status videos): JDK HttpServer on loopback, port 0. Each POST (form-encoded)
 * is answered from the index of one kind, stubs/content-server/data/<kind>/index.json, filtered
 * by the form fields; paths there that start with "/" are files of data/, served by GET.
 * start() sets the system property "content.server" that the native-lib stand-in reads.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentServer {
    public static final String PROPERTY = "content.server";
    private static final File DATA = new File(System.getProperty("user.dir"), "stubs/content-server/data");
    private static final Map<String, Integer> installs = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String base;

    /** Starts the server (once) and returns its base URL, also set as the "content.server" property. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ContentServer::handle);
            server.start();
            base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    /** How many install pings the app with this package name has sent. */
    public static int installCount(String packageName) {
        return installs.getOrDefault(packageName, 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                JSONObject reply = answer(path, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                if (reply != null) {
                    send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else {
                File f = new File(DATA, path);
                if (f.isFile()) {
                    send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                    return;
                }
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, Map<String, String> form) throws IOException, JSONException {
        String pkg = form.get("packagename");
        switch (path) {
            case "/api/ads/all": return ads("all", pkg);
            case "/api/ads/exit": return ads("exit", pkg);
            case "/api/ads/exit-activity": return ads("exit-activity", pkg);
            case "/api/installs":
                if (pkg == null) return new JSONObject().put("success", 0);
                return new JSONObject().put("success", 1).put("count", installs.merge(pkg, 1, Integer::sum));
            case "/api/titles": return titles(form.get("type"));
            case "/api/items":
            case "/api/videos": return items(form.get("type"), form.get("category"), null);
            case "/api/themes": return items("theme", form.get("category"), form.get("filetype"));
            default: return null;
        }
    }

    /** The house ads of one list, leaving out the app that asks. */
    private static JSONObject ads(String list, String pkg) throws IOException, JSONException {
        JSONArray index = index("ads"), data = new JSONArray();
        if (pkg == null || index == null) return reply(0, data);
        for (int i = 0; i < index.length(); i++) {
            JSONObject ad = index.getJSONObject(i);
            JSONArray lists = ad.getJSONArray("lists");
            for (int j = 0; j < lists.length(); j++) {
                if (lists.getString(j).equals(list) && !pkg.equals(ad.getString("package_name"))) data.put(entry(ad));
            }
        }
        return reply(1, data);
    }

    /** The categories of one kind, in index order. */
    private static JSONObject titles(String kind) throws IOException, JSONException {
        JSONArray index = kind == null ? null : index(kind);
        Set<String> titles = new LinkedHashSet<>();
        for (int i = 0; index != null && i < index.length(); i++) titles.add(index.getJSONObject(i).getString("category"));
        return reply(index == null ? 0 : 1, new JSONArray(titles));
    }

    /** The items of one kind: all for category "List", else those of that category; optionally one file type. */
    private static JSONObject items(String kind, String category, String fileType) throws IOException, JSONException {
        JSONArray index = kind == null || category == null ? null : index(kind), data = new JSONArray();
        for (int i = 0; index != null && i < index.length(); i++) {
            JSONObject item = index.getJSONObject(i);
            if ((category.equalsIgnoreCase("List") || category.equalsIgnoreCase(item.getString("category")))
                    && (fileType == null || item.getString("fullurl").endsWith("." + fileType))) {
                data.put(entry(item));
            }
        }
        return reply(index == null ? 0 : 1, data);
    }

    private static JSONArray index(String kind) throws IOException, JSONException {
        File f = new File(DATA, kind.toLowerCase(Locale.ROOT) + "/index.json");
        return f.isFile() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
    }

    /** A copy of an index entry for the reply: file paths become URLs, the "lists" tag is dropped. */
    private static JSONObject entry(JSONObject item) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = item.get(key);
            if (!key.equals("lists")) out.put(key, value instanceof String && ((String) value).startsWith("/") ? base + value : value);
        }
        return out;
    }

    private static JSONObject reply(int success, JSONArray data) throws JSONException {
        return new JSONObject().put("success", success).put("data", data);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".zip") ? "application/zip" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
