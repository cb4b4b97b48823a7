/*
 * Stand-in for the servers the app talks to over plain HTTP, none of which can be had here: the
 * app's own API (http://api.v2.service.example/api/...), the share-link sites the link processors
 * fetch, and the files they point at. It is an HTTP proxy on a free loopback port: start() points
 * the JVM's standard http.proxyHost/http.proxyPort at it, so the app keeps its URLs. What it serves
 * comes from stubs/standin/data.json (system property "standin.data" names another file). Sites the
 * code reaches only over HTTPS are not served. See README, "Stand-ins".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    private static StandInServer running;

    private final HttpServer http;
    private JSONObject data;
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final File cache;
    private int nextOrder = 1;
    private String lastOrder;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        cache = Files.createTempDirectory("standin").toFile();
    }

    /** Starts the server once (later calls restore its data file's state) and points the proxy at it. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
        }
        running.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Reloads the data file, dropping what earlier requests changed (counts, records, orders). */
    public synchronized void reset() throws Exception {
        File file = new File(System.getProperty("standin.data", "stubs/standin/data.json"));
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        orders.clear();
        lastOrder = null;
    }

    /** The id of the order the app created last since the data was loaded, or null. */
    public synchronized String lastOrder() {
        return lastOrder;
    }

    /** Marks an order paid, as the payment provider's notice would: its user gets the goods' VIP level (a super VIP is a VIP too). */
    public synchronized void markPaid(String orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        JSONObject user = find("users", "openid", order.optString("openid"));
        JSONObject goods = find("goods", "id", order.optString("goods_id"));
        order.put("paid", true);
        user.put("vip", 1);
        user.put(goods.optString("grants", "vip"), 1);
    }

    /** The user of that openid as the server holds it now, or null. */
    public synchronized JSONObject user(String openid) throws Exception {
        return find("users", "openid", openid);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            URI uri = ex.getRequestURI();
            String url = "http://" + host + uri.getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().set("Connection", "close");
            if (url.startsWith("http://api.v2.service.example/api/")) {
                JSONObject req = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject res;
                synchronized (this) {
                    res = api(url.substring("http://api.v2.service.example/api/".length()), req);
                }
                send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                site(ex, url, query(uri.getRawQuery()), body);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app's API: every reply is the envelope {code, msg, data}; code 0 is success. */
    private JSONObject api(String path, JSONObject req) throws Exception {
        JSONObject user = find("users", "openid", req.optString("openid"));
        switch (path) {
            case "users/login":
                user = find("users", "code", req.optString("code"));
                return user == null ? fail("授权码无效") : ok(publicUser(user));
            case "users/getUserInfo":
                return user == null ? fail("用户不存在") : ok(publicUser(user));
            case "users/reportResumeCount":
                if (user == null) {
                    return fail("用户不存在");
                }
                if (user.optInt("vip") != 1 && user.optInt("super_vip") != 1) {
                    user.put("count", Math.max(0, user.optInt("count") - 1));
                }
                return ok(publicUser(user));
            case "course/type":
                return ok(data.getJSONArray("course_types"));
            case "course/course_name":
                return ok(page(select("courses", "type_id", req.optInt("type_id")), req));
            case "course/query_by_course_name":
                return ok(page(select("courses", "course_name", req.optString("course_name")), req));
            case "course/record":
                if (user == null || find("courses", "id", req.optString("course_id")) == null) {
                    return fail("报名失败");
                }
                JSONArray records = user.optJSONArray("records");
                if (records == null) {
                    user.put("records", records = new JSONArray());
                }
                records.put(req.optInt("course_id"));
                return ok(new JSONObject());
            case "course/record_list":
                if (user == null) {
                    return fail("用户不存在");
                }
                JSONArray list = new JSONArray();
                JSONArray ids = user.optJSONArray("records");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    list.put(new JSONObject().put("course", find("courses", "id", ids.optString(i))));
                }
                return ok(list);
            case "template/type":
                return ok(data.getJSONArray("template_types"));
            case "template/list":
                return ok(page(select("templates", "type_id", req.optInt("type_id")), req));
            case "pay/goodsList":
                return ok(data.getJSONArray("goods"));
            case "pay/createOrder":
                JSONObject goods = find("goods", "id", req.optString("goods_id"));
                if (user == null || goods == null) {
                    return fail("下单失败");
                }
                String id = "order-" + nextOrder++;
                JSONObject order = new JSONObject().put("order_id", id).put("openid", user.optString("openid"))
                        .put("goods_id", goods.optInt("id")).put("pay_type", req.optInt("pay_type")).put("paid", false)
                        .put("str", "order_id=" + id + "&total=" + goods.optString("price"));
                orders.put(id, order);
                lastOrder = id;
                return ok(order);
            case "config/update":
                return ok(data.getJSONObject("version"));
            default:
                return fail("unknown api " + path);
        }
    }

    /** Pages, redirects, site APIs and files of data.json's "sites", by URL without its query. */
    private void site(HttpExchange ex, String url, Map<String, String> query, byte[] body) throws Exception {
        JSONObject site = find("sites", "url", url);
        if (site == null) {
            send(ex, 404, "text/plain", ("not served: " + url).getBytes(StandardCharsets.UTF_8));
        } else if (site.has("redirect")) {
            ex.getResponseHeaders().set("Location", site.getString("redirect"));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (site.has("html")) {
            send(ex, 200, "text/html; charset=utf-8", site.getString("html").getBytes(StandardCharsets.UTF_8));
        } else if (site.has("answers")) {
            String key = site.getString("key");
            String value = query.containsKey(key) ? query.get(key)
                    : new JSONObject(new String(body, StandardCharsets.UTF_8)).optString(key);
            Object answer = site.getJSONObject("answers").opt(value);
            send(ex, 200, "application/json", String.valueOf(answer == null ? site.opt("missing") : answer).getBytes(StandardCharsets.UTF_8));
        } else if (site.has("video") || site.has("image")) {
            send(ex, 200, site.has("video") ? "video/mp4" : "image/png", Files.readAllBytes(render(site).toPath()));
        } else {
            send(ex, 200, "application/octet-stream", site.optString("body").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Makes a served video ("WxH:seconds") or image ("WxH:colour") with ffmpeg, once. */
    private File render(JSONObject site) throws Exception {
        boolean video = site.has("video");
        String[] spec = site.getString(video ? "video" : "image").split(":");
        File out = new File(cache, Integer.toHexString(site.getString("url").hashCode()) + (video ? ".mp4" : ".png"));
        synchronized (this) {
            if (!out.exists()) {
                String source = video ? "testsrc=size=" + spec[0] + ":rate=15:duration=" + spec[1]
                        : "color=c=" + spec[1] + ":s=" + spec[0];
                Process p = new ProcessBuilder(System.getProperty("ffmpeg.path", "ffmpeg"), "-nostdin", "-v", "error", "-y",
                        "-f", "lavfi", "-i", source, "-frames:v", video ? "1000" : "1", "-pix_fmt", video ? "yuv420p" : "rgb24",
                        out.getAbsolutePath()).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IOException("ffmpeg failed for " + site.getString("url"));
                }
            }
        }
        return out;
    }

    private static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"openid", "nickname", "headimgurl", "vip", "super_vip", "count"}) {
            out.put(key, user.opt(key));
        }
        return out;
    }

    /** Entries of the named list whose field equals the value; 0 selects all. */
    private JSONArray select(String list, String field, Object value) throws Exception {
        JSONArray all = data.getJSONArray(list);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (Integer.valueOf(0).equals(value) || String.valueOf(value).equals(item.optString(field))) {
                out.put(item);
            }
        }
        return out;
    }

    private JSONObject find(String list, String field, String value) throws Exception {
        JSONArray found = select(list, field, value);
        return value.isEmpty() || found.length() == 0 ? null : found.getJSONObject(0);
    }

    /** The request's page (1-based) of limit entries. */
    private static JSONArray page(JSONArray items, JSONObject req) throws Exception {
        int limit = req.optInt("limit", 10);
        int from = (Math.max(1, req.optInt("page", 1)) - 1) * limit;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(items.length(), from + limit); i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static JSONObject ok(Object value) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "").put("data", value);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
