/*
 * Stands in for the app's API server (app.net.ApiEndpoints: apiBaseUrl, webApiUrl, actUrl, mall),
 * which cannot be had. A small working server on 127.0.0.1:18080 that api_type 4 points the app at.
 *
 * - /api/PATH answers with the envelope that the app reads: {"code":0,"msg":"ok","success":true,"data":...};
 *   an error has a non-zero code and success false. A route is a line in ROUTES below (a key ending in
 *   "/" takes the paths under it), or an entry "METHOD PATH" under "data" in data.json, whose value is
 *   sent as the envelope's data.
 * - data.json (beside this file) is the database: loaded at start, "{base}" replaced by BASE, then kept
 *   in memory with what the app writes (users, tokens, sms codes, statistic events, uploads, progress).
 * - Login: user/sms_code/login makes a code (printed, and kept in db() under "sms"), user/login_sms_code
 *   with it gives a token. Routes listed under "auth" need that token in the X-Auth-Token header;
 *   without one they answer code 401.
 * - /files/NAME serves the files folder beside data.json (byte ranges too), for downloads and media.
 * - Audio keys: av/url, av/key, v3/av_key, av/hls_app.m3u8 and its AES-128 segment av/seg/ID.ts, by the
 *   key_id of an "av" entry. The key is sent as the bare response text, 16 digits, whose bytes are the
 *   AES key (DecryptingDataSource uses body.getBytes()); digits read the same whether the converter
 *   hands over the raw text or parses it as JSON.
 * Any other path answers 404.
 *
 * From tests: StubServer.start() (idempotent), reset(), db(). From the command line, in the project folder:
 *   java -cp FASTJSON_JAR stubs/server/stubserver/StubServer.java   (or -Dstubserver.dir=FOLDER)
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static HttpServer server;
    private static JSONObject db;

    private interface Route {
        Reply handle(Req r) throws Exception;
    }

    private record Req(HttpExchange ex, String path, Map<String, String> params, String body) {
        String p(String name) {
            return params.get(name);
        }

        /** The mobile of the logged-in user, or null. */
        String user() {
            String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            return token == null ? null : db.getJSONObject("tokens").getString(token);
        }
    }

    private record Reply(int status, String type, byte[] body, Map<String, String> headers) {
    }

    static {
        ROUTES.put("POST log/app", r -> {
            db.getJSONArray("events").add(JSON.parse(r.body));
            return ok(null);
        });
        ROUTES.put("GET upload/get_user_upload_token", r -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < Integer.parseInt(r.params.getOrDefault("count", "1")); i++) {
                String key = "upload/" + UUID.randomUUID() + "." + r.p("file_type");
                list.add(new JSONObject().fluentPut("token", "stub-" + UUID.randomUUID()).fluentPut("key", key)
                        .fluentPut("url", BASE + "/files/" + key));
            }
            db.getJSONArray("uploads").addAll(list);
            return ok(list);
        });
        ROUTES.put("GET av/url", r -> av(r.p("key_id")) == null ? fail(400, 400, "no such media")
                : ok(BASE + "/api/av/hls_app.m3u8?key_id=" + r.p("key_id")));
        ROUTES.put("GET av/key", StubServer::key);
        ROUTES.put("GET v3/av_key", StubServer::key);
        ROUTES.put("GET av/hls_app.m3u8", r -> av(r.p("key_id")) == null ? fail(400, 400, "no such media")
                : text("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-KEY:METHOD=AES-128,URI=\"gallelia://key?key_id=" + r.p("key_id")
                + "&v=1\",IV=0x00000000000000000000000000000000\n#EXTINF:1.0,\nseg/" + r.p("key_id")
                + ".ts\n#EXT-X-ENDLIST\n"));
        ROUTES.put("GET av/seg/", StubServer::segment);
        ROUTES.put("POST user/sms_code/login", r -> {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            db.getJSONObject("sms").put(r.p("mobile"), code);
            System.out.println("stubserver: SMS code for " + r.p("mobile") + " is " + code);
            return ok("");
        });
        ROUTES.put("POST user/login_sms_code", r -> {
            String mobile = r.p("mobile");
            if (mobile == null || !Objects.equals(r.p("sms_code"), db.getJSONObject("sms").get(mobile))) {
                return fail(200, 1, "验证码错误");
            }
            db.getJSONObject("sms").remove(mobile);
            JSONObject users = db.getJSONObject("users");
            if (!users.containsKey(mobile)) {
                JSONObject user = db.getJSONObject("user").clone();
                users.put(mobile, user.fluentPut("id", users.size() + 1).fluentPut("mobile", mobile));
            }
            String token = UUID.randomUUID().toString();
            db.getJSONObject("tokens").put(token, mobile);
            return ok(userInfo(mobile, token));
        });
        ROUTES.put("GET user/profile", r -> ok(db.getJSONObject("profile").clone()
                .fluentPut("user", db.getJSONObject("users").get(r.user()))));
        ROUTES.put("POST user/update_profile", r -> {
            JSONObject user = db.getJSONObject("users").getJSONObject(r.user());
            for (String field : new String[]{"header_image", "user_name", "birthday", "gender", "area", "signature"}) {
                if (r.p(field) != null) {
                    user.put(field, r.p(field));
                }
            }
            return ok(userInfo(r.user(), r.ex.getRequestHeaders().getFirst("X-Auth-Token")));
        });
        ROUTES.put("POST song/progress/push", r -> {
            db.getJSONArray("progress").add(new JSONObject(new HashMap<>(r.params)).fluentPut("user", r.user()));
            return ok("");
        });
    }

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls, or a server already on the port, leave it be. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    /** Reloads data.json, dropping all that the app wrote. */
    public static synchronized void reset() {
        try {
            db = JSON.parseObject(Files.readString(home().resolve("data.json")).replace("{base}", BASE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The in-memory database, for tests to read and set up state. */
    public static JSONObject db() {
        return db;
    }

    public static void main(String[] args) {
        start();
        System.out.println("stubserver: serving " + home() + " on " + BASE);
    }

    /** The folder of data.json and files/: -Dstubserver.dir, the class path, or stubs/server/stubserver. */
    private static Path home() {
        try {
            String dir = System.getProperty("stubserver.dir");
            URL url = StubServer.class.getResource("data.json");
            return dir != null ? Paths.get(dir) : url != null && "file".equals(url.getProtocol())
                    ? Paths.get(url.toURI()).getParent() : Paths.get("stubs/server/stubserver");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply = null;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/files/")) {
                reply = file(home().resolve("files").resolve(path.substring(7)), ex.getRequestHeaders().getFirst("Range"));
            } else if (path.startsWith("/api/")) {
                reply = dispatch(new Req(ex, path.substring(5), params(ex, body), body));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(500, 500, String.valueOf(e));
        }
        if (reply == null) {
            reply = fail(404, 404, "not found");
        }
        try (ex) {
            reply.headers.forEach(ex.getResponseHeaders()::set);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head) {
                ex.getResponseBody().write(reply.body);
            }
        }
    }

    private static synchronized Reply dispatch(Req r) throws Exception {
        String key = r.ex.getRequestMethod() + " " + r.path;
        if (db.getJSONArray("auth").contains(key) && r.user() == null) {
            return fail(200, 401, "请先登录");
        }
        Route route = ROUTES.getOrDefault(key, ROUTES.get(key.substring(0, key.lastIndexOf('/') + 1)));
        if (route != null) {
            return route.handle(r);
        }
        JSONObject data = db.getJSONObject("data");
        return data.containsKey(key) ? ok(data.get(key)) : null;
    }

    /** Query and form fields. */
    private static Map<String, String> params(HttpExchange ex, String body) {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
        for (String pair : ((query == null ? "" : query) + "&" + (form ? body : "")).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static JSONObject av(String keyId) {
        return keyId == null ? null : db.getJSONObject("av").getJSONObject(keyId);
    }

    private static Reply key(Req r) {
        JSONObject av = av(r.p("key_id"));
        return av == null ? fail(400, 400, "no such key") : text("text/plain", av.getString("key"));
    }

    /** The segment's file, encrypted with the entry's key as the playlist says (AES-128, zero IV). */
    private static Reply segment(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        JSONObject av = av(name.substring(0, name.length() - ".ts".length()));
        if (av == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(av.getString("key").getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(new byte[16]));
        byte[] plain = Files.readAllBytes(home().resolve("files").resolve(av.getString("file")));
        return new Reply(200, "video/mp2t", cipher.doFinal(plain), Map.of());
    }

    private static Reply file(Path file, String range) throws IOException {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        byte[] all = Files.readAllBytes(file);
        String type = Objects.requireNonNullElse(Files.probeContentType(file), "application/octet-stream");
        if (range == null || !range.startsWith("bytes=")) {
            return new Reply(200, type, all, Map.of("Accept-Ranges", "bytes"));
        }
        String[] bounds = range.substring(6).split("-", 2);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(bounds[1]), all.length - 1);
        return new Reply(206, type, Arrays.copyOfRange(all, from, to + 1),
                Map.of("Accept-Ranges", "bytes", "Content-Range", "bytes " + from + "-" + to + "/" + all.length));
    }

    private static JSONObject userInfo(String mobile, String token) {
        return new JSONObject().fluentPut("user", db.getJSONObject("users").get(mobile))
                .fluentPut("account_type", 1).fluentPut("baby_count", 0).fluentPut("token", token);
    }

    private static Reply ok(Object data) {
        return json(200, new JSONObject().fluentPut("code", 0).fluentPut("msg", "ok").fluentPut("success", true)
                .fluentPut("data", data));
    }

    /** The error envelope, with a non-zero code, under the given HTTP status. */
    private static Reply fail(int status, int code, String msg) {
        return json(status, new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("success", false));
    }

    private static Reply json(int status, JSONObject envelope) {
        return new Reply(status, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static Reply text(String type, String text) {
        return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8), Map.of());
    }
}
