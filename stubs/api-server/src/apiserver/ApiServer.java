package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's JSON backend (https://api.shop.example/): a loopback HTTP server that
 * answers the app's POSTs in the reply frame AppSettings.parseJsonMessage reads, from a Store
 * seeded by data.json. Besides the app's paths it serves stored files (/files/), the upload
 * endpoint of the Qiniu stand-in (/upload), tiny web pages (/h5/), the SMS outbox (/outbox),
 * auto-auth links (/autoauth) and test hooks (/test/...). See README.md.
 */
public class ApiServer {
    /** Replies longer than this go out zlib-compressed. */
    static final int COMPRESS_ABOVE = 4096;

    /** Answers one app path; throw Req.Fail for a non-zero bstatus. */
    public interface Route {
        JSONObject handle(Req req) throws Exception;
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> answered = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        store = new Store(findHome(), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        store.reset();
        // One line per area; each area class registers its own paths.
        CommonRoutes.register(this);
        UserRoutes.register(this);
        PayRoutes.register(this);
        ShopRoutes.register(this);
        MsgRoutes.register(this);
        VideoPlayerRoutes.register(this);
        CourseRoutes.register(this);
        SearchRoutes.register(this);
        ChatRoutes.register(this);
        LabelRoutes.register(this);
        ZoneRoutes.register(this);
        ShowRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/", the value for the app's app_default_domin. */
    public String getBaseUrl() {
        return store.baseUrl();
    }

    /** Back to the seed: data.json reloaded, logins, codes, uploads and payments forgotten. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public Store store() {
        return store;
    }

    // ---------------------------------------------------------------- test hooks (also over HTTP)

    /** The last code sent to phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            JSONObject rec = store.outbox(phone).optJSONObject(0);
            return rec == null ? null : rec.optString("code");
        }
    }

    public String autoAuthLink(String phone, String retUrl) {
        synchronized (store) {
            return store.autoAuthLink(phone, retUrl);
        }
    }

    public void markPaid(String orderId) {
        synchronized (store) {
            store.markPaid(orderId);
        }
    }

    /** How many requests for the app path (such as "video/list.json") have been answered. */
    public int answered(String path) {
        AtomicInteger count = answered.get(path);
        return count == null ? 0 : count.get();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            boolean get = method.equals("GET") || method.equals("HEAD");
            boolean post = method.equals("POST");
            if (get && path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.file(path.substring("/files/".length()));
                }
                send(ex, bytes == null ? 404 : 200, contentType(bytes), bytes == null ? new byte[0] : bytes);
            } else if (post && path.equals("/upload")) {
                upload(ex, query);
            } else if (get && path.startsWith("/h5/") && !path.contains("..")) {
                File page = new File(store.home(), path.substring(1));
                if (page.isFile()) send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
                else send(ex, 404, "text/plain", new byte[0]);
            } else if (get && path.equals("/outbox")) {
                String list;
                synchronized (store) {
                    list = store.outbox(query.get("phone")).toString(2);
                }
                send(ex, 200, "application/json; charset=utf-8", list.getBytes(StandardCharsets.UTF_8));
            } else if (get && path.equals("/autoauth")) {
                String phone = query.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    send(ex, 400, "text/plain; charset=utf-8", "phone=<11-digit mobile> required".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", autoAuthLink(phone, query.get("retUrl")).getBytes(StandardCharsets.UTF_8));
                }
            } else if (post && path.equals("/test/reset")) {
                reset();
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                Route route = routes.get(path.substring(1));
                if (route == null) send(ex, 404, "text/plain", new byte[0]);
                else if (!post) send(ex, 405, "text/plain", new byte[0]);
                else send(ex, 200, "application/octet-stream", frame(answer(path.substring(1), route, ex)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** Parses the form body NetRequestSender.prepare builds and runs the route under the store lock. */
    private JSONObject answer(String path, Route route, HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject reply;
        try {
            Req req;
            try {
                req = new Req(path, json(form.get("common")), json(form.get("data")), store);
            } catch (JSONException e) {
                throw new Req.Fail(Req.BAD_PARAM, "请求参数格式错误");
            }
            synchronized (store) {
                reply = route.handle(req);
            }
        } catch (Req.Fail f) {
            reply = Req.status(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Req.status(500, "服务器错误");
        }
        if (!reply.has("getTime")) Store.put(reply, "getTime", Store.now());
        answered.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        JSONObject status = reply.optJSONObject("bstatus");
        System.out.println("[api-server] " + path + " -> " + (status == null ? "?" : status.optInt("code")));
        return reply;
    }

    /** The Qiniu stand-in's upload: raw bytes, answered with {"key","hash"} as plain JSON. */
    private void upload(HttpExchange ex, Map<String, String> query) throws IOException {
        // Reads the whole request body as the file, takes ticket and key from the query string,
        // and answers a hash that is the SHA-1 of the bytes in hex. The upload service it imitates
        // takes a multipart form with the token as a field, and answers an etag that is URL-safe
        // Base64 of a prefixed SHA-1. So a hash from this server never equals one from that
        // service.
        byte[] bytes = readAll(ex.getRequestBody());
        JSONObject reply = new JSONObject();
        int status;
        synchronized (store) {
            if (!store.validTicket(query.get("ticket"))) {
                status = 401;
                Store.put(reply, "error", "invalid upload token");
            } else if (bytes.length == 0) {
                status = 400;
                Store.put(reply, "error", "empty file");
            } else {
                status = 200;
                Store.put(reply, "key", store.putFile(query.get("key"), bytes));
                Store.put(reply, "hash", Store.sha1Hex(bytes));
            }
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The reply frame: 8 bytes unused, int type 0 (JSON), int flag; flag 0: int length + UTF-8
     * JSON; flag 1: int plain length, int deflated length + zlib data. Ints big-endian.
     */
    static byte[] frame(JSONObject json) throws IOException {
        byte[] plain = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(plain.length + 24);
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[8]);
        out.writeInt(0);
        if (plain.length > COMPRESS_ABOVE) {
            Deflater deflater = new Deflater();
            deflater.setInput(plain);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            deflater.end();
            out.writeInt(1);
            out.writeInt(plain.length);
            out.writeInt(z.size());
            z.writeTo(out);
        } else {
            out.writeInt(0);
            out.writeInt(plain.length);
            out.write(plain);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    private static JSONObject json(String text) throws JSONException {
        return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        if (text == null) return form;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Guessed from the first bytes: PNG, JPEG, GIF, MP4, else octet-stream. */
    static String contentType(byte[] b) {
        if (b == null || b.length < 12) return "application/octet-stream";
        if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        return "application/octet-stream";
    }

    /** The stand-in's folder: -Dapiserver.home, else stubs/api-server under the working directory, else the working directory. */
    private static File findHome() {
        String prop = System.getProperty("apiserver.home");
        if (prop != null) return new File(prop);
        File inRepo = new File("stubs/api-server");
        return new File(inRepo, "data.json").isFile() ? inRepo : new File(".");
    }

    /** Runs the stand-in alone: java ... apiserver.ApiServer [port], port 8080 by default. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[api-server] listening at " + server.getBaseUrl());
    }
}
