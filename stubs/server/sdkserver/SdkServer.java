// Stand-in of the game's SDK server for the start and the tests: a small JDK HttpServer on
// 127.0.0.1 that answers the paths of HttpApi by computing each reply from the request, in the
// envelope {"code", "msg", "data"} (code 1 = success). h5config.json and paychannel.json in the
// given directory are read on each request.
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Every request is parsed into a Request and appended to requests before its reply is built, so
 * callers can inspect the traffic through requests(path). The query is always decoded, but the
 * body becomes form only when Content-Type contains x-www-form-urlencoded. Orders from newOrder
 * start unpaid, and only markPaid marks them paid, which order_status.api then reports. User ids
 * and order numbers draw on one shared counter, and each openid keeps the first user id it got. A
 * runtime exception while answering still gives HTTP 200, with a code-0 envelope.
 */
public class SdkServer {

    public static class Request {
        public final String method, path;
        public final Map<String, String> query, form;
        /** Lower-case keys, looked up case-insensitively; the first value of each header. */
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
            this.headers = Collections.unmodifiableMap(headers);
        }
    }

    private static final Gson GSON = new Gson();

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();

    private final File dir;
    private final HttpServer server;
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>(); // order id -> paid
    private final Map<String, String> userIds = new ConcurrentHashMap<>(); // openid -> user_id
    private final AtomicLong counter = new AtomicLong();

    private SdkServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static SdkServer start(File dir) throws IOException {
        SdkServer s = new SdkServer(dir);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> requests(String path) {
        return requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    decode(ex.getRequestURI().getRawQuery()),
                    type != null && type.contains("x-www-form-urlencoded") ? decode(body) : new LinkedHashMap<>(),
                    headers);
            requests.add(r);
            System.out.println("[sdk-server] " + r.method + " " + r.path + " " + (r.form.isEmpty() ? r.query : r.form));
            String reply;
            if (r.path.equals("/pay/wx/form")) {
                reply = "<html><body>wx pay form</body></html>";
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                try {
                    reply = answer(r);
                } catch (RuntimeException e) {
                    reply = envelope(0, "server error: " + e, null);
                }
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private String answer(Request r) {
        Map<String, String> f = r.form;
        JsonObject data = new JsonObject();
        switch (r.path) {
            case "/reg/active.api":
                data.addProperty("device_id", token());
                return ok(data);
            case "/h5/config.api":
                return file("h5config.json");
            case "/pay/channel.api":
                return file("paychannel.json");
            case "/auth/token.api": {
                JsonElement ext;
                try {
                    ext = GSON.fromJson(f.getOrDefault("extension", ""), JsonElement.class);
                } catch (RuntimeException e) {
                    ext = null;
                }
                JsonElement openid = ext != null && ext.isJsonObject() ? ext.getAsJsonObject().get("openid") : null;
                if (openid == null || !openid.isJsonPrimitive())
                    return envelope(103, "invalid parameter: extension", null);
                String id = openid.getAsString();
                data.addProperty("openid", id);
                data.addProperty("access_token", token());
                data.addProperty("user_id", userIds.computeIfAbsent(id, k -> String.valueOf(100000 + counter.incrementAndGet())));
                return ok(data);
            }
            case "/pay/sdk.api":
                data.addProperty("order", newOrder());
                return ok(data);
            case "/pay/union/1.api":
            case "/pay/wx/4.api":
            case "/pay/qq/4.api":
                data.addProperty("order", newOrder());
                data.addProperty("token_id", token());
                return ok(data);
            case "/pay/ali/1.api": {
                String order = newOrder();
                data.addProperty("order", order);
                data.addProperty("para", "out_trade_no=" + order + "&total_amount=" + f.getOrDefault("money", ""));
                return ok(data);
            }
            case "/pay/wx/2.api": {
                String order = newOrder();
                data.addProperty("order", order);
                data.addProperty("url", url() + "pay/wx/form");
                data.addProperty("post", "order=" + order + "&money=" + f.getOrDefault("money", ""));
                return ok(data);
            }
            case "/pay/order_status.api": {
                Boolean paid = orders.get(r.query.getOrDefault("order", ""));
                if (paid == null)
                    return envelope(0, "订单不存在", null);
                return paid ? ok(null) : envelope(0, "订单未支付", null);
            }
            case "/sdk/report.api":
                reports.add(f.getOrDefault("debug", ""));
                return ok(null);
            case "/pay/notify.api":
            case "/user/online.api":
            case "/phone/is_bind.api":
                return ok(null);
            default:
                return envelope(0, "unknown path: " + r.path, null);
        }
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String newOrder() {
        String order = String.format("SO%d%05d", System.currentTimeMillis(), counter.incrementAndGet());
        orders.put(order, false);
        return order;
    }

    /** The JSON file of dir as data, or failure code 0 when it is missing or not JSON. */
    private String file(String name) {
        try {
            String text = Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8);
            JsonElement data = GSON.fromJson(text, JsonElement.class);
            if (data == null || !data.isJsonObject())
                throw new IllegalStateException("not a JSON object");
            return ok(data);
        } catch (IOException | RuntimeException e) {
            return envelope(0, name + " unreadable: " + e, null);
        }
    }

    private static String ok(JsonElement data) {
        return envelope(1, "success", data);
    }

    private static String envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o.toString();
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty())
            return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
