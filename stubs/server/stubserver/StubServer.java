/*
 * Stands in for the app's API server (app.net.ApiEndpoints: apiBaseUrl, webApiUrl, actUrl, mall),
 * which cannot be had. A small working server on 127.0.0.1:18080 that api_type 4 points the app at.
 *
 * - /api/PATH answers with the envelope that the app reads: {"code":0,"msg":"ok","success":true,"data":...};
 *   an error has a non-zero code and success false. A route is a line in ROUTES below (a key ending in
 *   "/" takes the paths under it), or an entry "METHOD PATH" under "data" in data.json, whose value is
 *   sent as the envelope's data.
 * - data.json (beside this file) is the database: loaded at start, "{base}" replaced by BASE ("{day-N}" and
 *   "{ms-N}" by the date N days back), then kept in memory with what the app writes (users, tokens, sms codes,
 *   statistic events, uploads, progress, takes, tests, shares, points); answers are worked out from it.
 * - Recorded takes are decoded with Debian's ffmpeg to be scored.
 * - Login: user/sms_code/login makes a code (printed, and kept in db() under "sms"), user/login_sms_code
 *   with it gives a token. Routes listed under "auth" need that token in the X-Auth-Token header;
 *   without one they answer code 401.
 * - /act/PATH is served as /api/PATH (statistics post to actUrl); a gzip request body is inflated.
 * - Each request to /api/ or /act/ is kept under "requests" (key, params, headers) for tests to read.
 * - /files/NAME serves the files folder beside data.json (byte ranges too), for downloads and media.
 * - /m/PATH (webUrl, the web pages that the app opens) serves files/m/PATH.html, a plain page.
 * - Audio keys: av/url, av/key, v3/av_key, av/hls_app.m3u8 and its AES-128 segment /ID/seg.ts, by the
 *   key_id of an "av" entry (EncryptionHelper.convertTsUrl takes a segment's first path segment as its
 *   key_id). The key is sent as the bare response text, 16 digits, whose bytes are the AES key
 *   (DecryptingDataSource uses body.getBytes()); digits read the same whether the converter hands over
 *   the raw text or parses it as JSON. An "av" entry with a "video" file answers av/url with that file.
 * - The same is served over https on 127.0.0.1:18443 (HTTPS_BASE, "{https}" in data.json), for what the app
 *   fetches only over https (game resources): tls.p12 holds the server's key and certificate (for 127.0.0.1
 *   and localhost, password "stubserver"), issued by the stand-in CA that the app ships (assets/ca.crt).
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    public static final String HTTPS_BASE = "https://127.0.0.1:18443";

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static HttpServer server;
    private static JSONObject db;
    private static Path uploadDir;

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
        // News articles (NewsDetailActivity) by id, from "articles".
        ROUTES.put("GET m/cms/article", r -> db.getJSONObject("articles").containsKey(r.p("id"))
                ? ok(db.getJSONObject("articles").get(r.p("id"))) : fail(404, 404, "文章不存在"));
        // Upload slots of the Qiniu form that qiniu/upload takes (as dubbing's and the logs'), the file served at its url.
        ROUTES.put("GET upload/get_user_upload_token", r -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < Integer.parseInt(r.params.getOrDefault("count", "1")); i++) {
                String key = "upload/" + UUID.randomUUID() + "." + r.p("file_type");
                list.add(new JSONObject().fluentPut("token", uploadToken("upload:" + key)).fluentPut("key", key)
                        .fluentPut("url", BASE + "/files/" + key));
            }
            db.getJSONArray("uploads").addAll(list);
            return ok(list);
        });
        // An entry with a "video" file (a video that the app downloads whole) is served as that file.
        ROUTES.put("GET av/url", r -> av(r.p("key_id")) == null ? fail(400, 400, "no such media")
                : ok(av(r.p("key_id")).containsKey("video") ? BASE + "/files/" + av(r.p("key_id")).getString("video")
                : BASE + "/api/av/hls_app.m3u8?key_id=" + r.p("key_id")));
        ROUTES.put("GET av/key", StubServer::key);
        ROUTES.put("GET v3/av_key", StubServer::key);
        ROUTES.put("GET av/hls_app.m3u8", r -> av(r.p("key_id")) == null ? fail(400, 400, "no such media")
                : text("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-KEY:METHOD=AES-128,URI=\"gallelia://key?key_id=" + r.p("key_id")
                + "&v=1\",IV=0x00000000000000000000000000000000\n#EXTINF:1.0,\n/" + r.p("key_id")
                + "/seg.ts\n#EXT-X-ENDLIST\n"));
        ROUTES.put("POST user/sms_code/login", r -> {
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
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
            return login(mobile, r);
        });
        ROUTES.put("GET user/profile", r -> ok(db.getJSONObject("profile").clone()
                .fluentPutAll(Objects.requireNonNullElse(users().getJSONObject(r.user()).getJSONObject("profile"), new JSONObject()))
                .fluentPut("baby", new JSONObject().fluentPut("items", babies(r.user())))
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
        // Account: SMS codes by purpose (kept in "sms" under "PURPOSE:MOBILE"), register, password
        // login, password and mobile changes, WeChat binding, babies, devices, uploads, channel codes.
        ROUTES.put("POST user/sms_code/register", r -> users().containsKey(r.p("mobile"))
                ? fail(200, 10014, "该手机号已注册") : sms("register", r.p("mobile")));
        ROUTES.put("POST user/sms_code/reset_pass", r -> users().containsKey(r.p("mobile"))
                ? sms("reset", r.p("mobile")) : fail(200, 10015, "该手机号未注册"));
        ROUTES.put("POST user/sms_code/mobile_new", r -> sms("mobile_new", r.p("mobile")));
        ROUTES.put("POST user/sms_code/mobile_origin", r -> sms("origin", r.user()));
        ROUTES.put("POST user/sms_code/change_pass", r -> sms("change_pass", r.user()));
        // The verify calls check a code without using it up; the change it allows uses it.
        ROUTES.put("POST user/sms_code/verify_origin", r -> codeMatches("origin", r.user(), r.p("sms_code"))
                || codeMatches("change_pass", r.user(), r.p("sms_code")) ? ok(new JSONObject()) : fail(200, 1, "验证码错误"));
        ROUTES.put("POST user/sms_code/verify", r -> codeMatches("3".equals(r.p("sms_code_type")) ? "reset" : "mobile_new",
                r.p("mobile"), r.p("sms_code")) ? ok("") : fail(200, 1, "验证码错误"));
        ROUTES.put("POST user/register", r -> {
            String mobile = r.p("mobile");
            if (users().containsKey(mobile)) {
                return fail(200, 10014, "该手机号已注册");
            }
            if (!checkCode("register", mobile, r.p("sms_code"))) {
                return fail(200, 1, "验证码错误");
            }
            users().put(mobile, db.getJSONObject("user").clone().fluentPut("id", users().size() + 1)
                    .fluentPut("mobile", mobile).fluentPut("password", r.p("password")));
            return login(mobile, r);
        });
        ROUTES.put("POST user/login", r -> {
            boolean wechat = "2".equals(r.p("account_type"));
            String mobile = users().keySet().stream().filter(m -> wechat
                    ? Objects.equals(users().getJSONObject(m).getString("openid"), r.p("third_open_id"))
                    : m.equals(r.p("mobile")) && !isEmpty(r.p("password"))
                    && r.p("password").equals(users().getJSONObject(m).getString("password"))).findFirst().orElse(null);
            // A WeChat account new here, with an access token of WeChat's sign-in stand-in, gets an account
            // without a mobile (kept under "wx:OPENID" until a mobile is bound).
            JSONObject account = wechat && r.p("third_open_id") != null && r.p("third_open_id").equals(db.getJSONObject("wechat")
                    .getJSONObject("tokens").getString(r.p("third_access_token"))) ? weChatAccount(r.p("third_open_id")) : null;
            if (mobile == null && account != null) {
                mobile = "wx:" + r.p("third_open_id");
                users().put(mobile, db.getJSONObject("user").clone().fluentPut("id", users().size() + 1).fluentPut("binderWeChat", true)
                        .fluentPut("openid", r.p("third_open_id")).fluentPut("weChatName", account.getString("nickname")));
            }
            return mobile == null ? fail(200, 10002, wechat ? "该微信未注册" : "账号或密码错误") : login(mobile, r);
        });
        // WeChat's sign-in service (WeChatApiClient; "wechat" in data.json): WeChat, the device app, asks
        // sns/authorize for a code for one of its "accounts" and the app; the app changes the code once for an
        // access token (sns/oauth2/access_token), which reads the account (sns/userinfo). Answers in WeChat's form.
        ROUTES.put("POST sns/authorize", r -> {
            if (weChatAccount(r.p("openid")) == null) {
                return weChat(new JSONObject().fluentPut("errcode", 40003).fluentPut("errmsg", "invalid openid"));
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            db.getJSONObject("wechat").getJSONObject("codes").put(code, new JSONObject().fluentPut("appid", r.p("appid"))
                    .fluentPut("openid", r.p("openid")));
            return weChat(new JSONObject().fluentPut("code", code));
        });
        ROUTES.put("GET sns/oauth2/access_token", r -> {
            JSONObject code = (JSONObject) db.getJSONObject("wechat").getJSONObject("codes").remove(String.valueOf(r.p("code")));
            if (code == null || !code.getString("appid").equals(r.p("appid"))) {
                return weChat(new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code"));
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            db.getJSONObject("wechat").getJSONObject("tokens").put(token, code.getString("openid"));
            return weChat(new JSONObject().fluentPut("access_token", token).fluentPut("expires_in", 7200)
                    .fluentPut("refresh_token", UUID.randomUUID().toString()).fluentPut("openid", code.getString("openid"))
                    .fluentPut("scope", "snsapi_userinfo"));
        });
        ROUTES.put("GET sns/userinfo", r -> {
            String openid = db.getJSONObject("wechat").getJSONObject("tokens").getString(r.p("access_token"));
            return weChat(openid != null && openid.equals(r.p("openid")) ? weChatAccount(openid)
                    : new JSONObject().fluentPut("errcode", 40001).fluentPut("errmsg", "invalid credential"));
        });
        ROUTES.put("POST user/reset_password", r -> {
            if (!checkCode("reset", r.p("mobile"), r.p("sms_code"))) {
                return fail(200, 1, "验证码错误");
            }
            users().getJSONObject(r.p("mobile")).put("password", r.p("password"));
            return ok(new JSONObject());
        });
        ROUTES.put("POST user/change_password_new", r -> {
            if (!checkCode("change_pass", r.user(), r.p("sms_code"))) {
                return fail(200, 1, "验证码错误");
            }
            users().getJSONObject(r.user()).put("password", r.p("password"));
            return ok("");
        });
        ROUTES.put("POST user/change_mobile", r -> {
            if (!checkCode("mobile_new", r.p("mobile"), r.p("sms_code"))) {
                return fail(200, 1, "验证码错误");
            }
            return users().containsKey(r.p("mobile")) ? fail(200, 10014, "该手机号已注册")
                    : ok(userInfo(moveUser(r.user(), r.p("mobile")), token(r)));
        });
        ROUTES.put("POST m/wx/bind_mobile", r -> {
            if (!checkCode("mobile_new", r.p("mobile"), r.p("sms_code"))) {
                return fail(200, 1, "验证码错误");
            }
            JSONObject other = users().getJSONObject(r.p("mobile"));
            return other != null ? ok(new JSONObject().fluentPut("allowMerge", true).fluentPut("fromUserId",
                    other.getString("id")).fluentPut("toUserId", users().getJSONObject(r.user()).getString("id")).toJSONString())
                    : ok(userInfo(moveUser(r.user(), r.p("mobile")), token(r)).toJSONString());
        });
        ROUTES.put("POST user/merge", r -> {
            String from = users().keySet().stream().filter(m -> users().getJSONObject(m).getString("id")
                    .equals(r.p("fromUserId"))).findFirst().orElse(null);
            if (from == null || r.user() == null) {
                return fail(200, 1, "合并失败");
            }
            users().remove(from);
            db.getJSONObject("tokens").entrySet().removeIf(e -> from.equals(e.getValue()));
            moveUser(r.user(), from);
            return ok("");
        });
        ROUTES.put("POST user/binder_wechat", r -> {
            String other = users().keySet().stream().filter(m -> Objects.equals(users().getJSONObject(m)
                    .getString("openid"), r.p("third_open_id"))).findFirst().orElse(null);
            if (other != null && !other.equals(r.user())) {
                return ok(new JSONObject().fluentPut("allowMerge", true).fluentPut("fromUserId", users()
                        .getJSONObject(other).getString("id")).fluentPut("toUserId", users().getJSONObject(r.user()).getString("id")).toJSONString());
            }
            users().getJSONObject(r.user()).fluentPut("binderWeChat", true).fluentPut("openid", r.p("third_open_id"));
            return ok(users().getJSONObject(r.user()).getString("weChatName"));
        });
        ROUTES.put("POST user/unbind_wechat_new", r -> {
            if (!checkCode("origin", r.user(), r.p("sms_code"))) {
                return fail(200, 1, "验证码错误");
            }
            users().getJSONObject(r.user()).fluentPut("binderWeChat", false).fluentPut("openid", null);
            return ok(new JSONObject().fluentPut("token", token(r)).toJSONString());
        });
        ROUTES.put("GET user/device_list", r -> ok(new JSONObject().fluentPut("removeRemainingTime",
                users().getJSONObject(r.user()).getIntValue("removeRemainingTime"))
                .fluentPut("userDeviceList", users().getJSONObject(r.user()).getJSONArray("devices"))));
        ROUTES.put("POST user/remove_device", r -> {
            JSONObject user = users().getJSONObject(r.user());
            if (user.getIntValue("removeRemainingTime") <= 0
                    || !user.getJSONArray("devices").removeIf(d -> ((JSONObject) d).getString("deviceId").equals(r.p("device_id")))) {
                return fail(200, 1, "移除失败");
            }
            user.put("removeRemainingTime", user.getIntValue("removeRemainingTime") - 1);
            return ok("");
        });
        ROUTES.put("GET user/baby/list", r -> ok(new JSONObject().fluentPut("items", babies(r.user()))));
        ROUTES.put("POST user/baby/add", r -> {
            JSONObject baby = baby(new JSONObject().fluentPut("id", db.getJSONObject("babyIds").getIntValue("next")), r);
            db.getJSONObject("babyIds").put("next", baby.getIntValue("id") + 1);
            babies(r.user()).add(baby);
            return ok(baby);
        });
        ROUTES.put("POST user/baby/update", r -> {
            JSONObject baby = babies(r.user()).stream().map(JSONObject.class::cast)
                    .filter(b -> b.getString("id").equals(r.p("id"))).findFirst().orElse(null);
            return baby == null ? fail(200, 1, "宝宝不存在") : ok(new JSONObject().fluentPut("user", baby(baby, r)));
        });
        ROUTES.put("POST user/baby/delete", r -> babies(r.user()).removeIf(b -> ((JSONObject) b).getString("id")
                .equals(r.p("id"))) ? ok("") : fail(200, 1, "宝宝不存在"));
        ROUTES.put("POST upload/image", r -> {
            String url = BASE + "/files/upload/" + UUID.randomUUID() + ".jpg";
            db.getJSONArray("uploads").add(new JSONObject().fluentPut("url", url).fluentPut("user", r.user())
                    .fluentPut("size", r.body.length()));
            return ok(new JSONObject().fluentPut("url", url));
        });
        ROUTES.put("GET user_course/list", r -> {
            JSONArray items = Objects.requireNonNullElse(users().getJSONObject(r.user()).getJSONArray("courses"), new JSONArray());
            return ok(new JSONObject().fluentPut("page", 1).fluentPut("totalPage", 1).fluentPut("limit", 50)
                    .fluentPut("totalCount", items.size()).fluentPut("items", items));
        });
        ROUTES.put("POST code/activate", r -> {
            JSONObject code = db.getJSONObject("channelCodes").getJSONObject(r.p("code"));
            if (code == null || code.getString("usedBy") != null) {
                return fail(200, 1, code == null ? "渠道码无效" : "渠道码已使用");
            }
            code.put("usedBy", r.user());
            // What the code is for: its course joins the user's courses (user_course/list).
            if (code.containsKey("course")) {
                grant(r.user(), code.getJSONObject("course"));
            }
            return ok("");
        });
        // The course list (CourseList): the courses every account has (course3 "defaultCourses") and the user's own
        // (user_course/list), as the course data and the user's progress make them, by kind; an ended one is expired.
        // Every camp is on offer (introductionCourseList); the user's camps are theirs (introductionCourse).
        ROUTES.put("GET new_user_course/list", r -> {
            JSONObject list = new JSONObject().fluentPut("defaultCourseId", c3().getJSONArray("defaultCourses").getJSONObject(0).get("courseId"));
            for (String kind : new String[]{"systemCourse", "introductionCourse", "introductionCourseList", "themeCourse", "attainmentCourse", "expireCourses"}) {
                list.put(kind, new JSONArray());
            }
            java.util.List<Object> mine = new java.util.ArrayList<>(c3().getJSONArray("defaultCourses"));
            mine.addAll(r.user() == null ? new JSONArray() : Objects.requireNonNullElse(users().getJSONObject(r.user()).getJSONArray("courses"), new JSONArray()));
            java.util.Set<String> listed = new java.util.HashSet<>();
            for (Object o : mine) {
                JSONObject course = c3().getJSONObject("courses").getJSONObject(((JSONObject) o).getString("courseId"));
                String end = ((JSONObject) o).getString("endDate");
                if (course != null && listed.add(course.getString("id"))) {
                    list.getJSONArray(!isEmpty(end) && java.time.LocalDate.parse(end).isBefore(java.time.LocalDate.now()) ? "expireCourses"
                            : camp(course) ? "introductionCourse" : new String[]{"systemCourse", "themeCourse", "attainmentCourse"}[course.getIntValue("type") - 1])
                            .add(courseInfo(r, course, ((JSONObject) o).getString("startDate"), end));
                }
            }
            c3().getJSONObject("courses").values().stream().map(JSONObject.class::cast).filter(StubServer::camp)
                    .forEach(c -> list.getJSONArray("introductionCourseList").add(courseInfo(r, c, java.time.Instant.ofEpochMilli(c.getLongValue("startDate"))
                            .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString(), "")));
            return ok(list);
        });
        // The camp (training/qing): signing up makes the user a camper; set_new then gives the camper the camp of the
        // stage and course version (cv) chosen in the course list, from today, and answers its id.
        ROUTES.put("POST training/qing/sign_up/v3", r -> {
            users().getJSONObject(r.user()).put("camper", true);
            return ok("");
        });
        ROUTES.put("POST training/qing/stage/set_new", r -> {
            JSONObject course = c3().getJSONObject("courses").values().stream().map(JSONObject.class::cast).filter(c -> camp(c)
                    && String.valueOf(c.getIntValue("stage")).equals(r.p("stage")) && String.valueOf(c.getIntValue("version") - 1).equals(r.p("courseVersion"))).findFirst().orElse(null);
            if (course == null || !users().getJSONObject(r.user()).getBooleanValue("camper")) {
                return fail(200, 1, course == null ? "该阶段暂无训练营" : "请先报名训练营");
            }
            grant(r.user(), courseInfo(r, course, java.time.LocalDate.now().toString(), ""));
            return ok(course.getString("id"));
        });
        ROUTES.put("GET retailer/pay", r -> {
            JSONObject order = new JSONObject().fluentPut("orderId", r.p("order_id")).fluentPut("user", r.user())
                    .fluentPut("status", "unpaid");
            db.getJSONObject("orders").put(r.p("order_id"), order);
            return ok(new JSONObject().fluentPut("appId", r.p("appid")).fluentPut("partnerId", "stub")
                    .fluentPut("prepayId", "wx" + r.p("order_id")).fluentPut("package", "Sign=WXPay")
                    .fluentPut("nonceStr", UUID.randomUUID().toString().replace("-", ""))
                    .fluentPut("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "stub"));
        });
        ROUTES.put("POST song/progress/push", r -> {
            db.getJSONArray("progress").add(new JSONObject(new HashMap<>(r.params)).fluentPut("user", r.user()));
            return ok("");
        });
        // Dubbing (under "dub" in data.json): materials by type and page, the recent dubbers, the app's takes
        // scored as follow-up takes are, by their seconds of voice against the text (silence scores 0),
        // the finished video uploaded through the Qiniu form-upload stand-in (qiniu/upload, with a token of
        // Qiniu's form that the app fetches first) and published into the user's list.
        ROUTES.put("GET conf/public/get", r -> db.getJSONObject("conf").containsKey(r.p("name"))
                ? ok(db.getJSONObject("conf").get(r.p("name"))) : fail(200, 404, "配置不存在"));
        ROUTES.put("GET dub/material/list", r -> page(dub().getJSONArray("materials").stream().map(JSONObject.class::cast)
                .filter(m -> r.p("type") == null || r.p("type").equals(m.getString("type"))).toList(), r));
        ROUTES.put("GET dub/material/get", r -> material(r.p("dub_material_id")) == null ? fail(200, 404, "配音不存在")
                : ok(material(r.p("dub_material_id"))));
        ROUTES.put("GET dub/opus/dub_user_list", r -> ok(Objects.requireNonNullElse(
                dub().getJSONObject("dubbers").getJSONArray(r.p("dub_material_id")), new JSONArray())));
        ROUTES.put("POST evaluation/voice/app_single", r -> {
            double voiced = voicedSeconds(parts(r).get("bin"));
            return ok(new JSONObject().fluentPut("hasResult", voiced >= 0).fluentPut("score", voiced < 0 ? 0 : score(voiced, r.p("text"))));
        });
        ROUTES.put("GET dub/opus/get_upload_token", r -> {
            String key = "dub/opus/" + UUID.randomUUID() + ".mp4";
            return ok(new JSONObject().fluentPut("key", key).fluentPut("token", uploadToken("dubbing:" + key)).toJSONString());
        });
        // Diagnostics (RepairToolsActivity): an upload token of the same Qiniu form for a log file.
        ROUTES.put("GET log/get_upload_token", r -> {
            String key = "log/" + UUID.randomUUID() + ".gz";
            return ok(new JSONObject().fluentPut("key", key).fluentPut("token", uploadToken("dubbing:" + key)).fluentPut("url", BASE + "/files/" + key).toJSONString());
        });
        ROUTES.put("POST qiniu/upload", r -> {
            Map<String, byte[]> parts = parts(r);
            String token = new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
            String key = new String(parts.getOrDefault("key", new byte[0]), StandardCharsets.UTF_8);
            if (!dub().getJSONArray("uploadTokens").remove(token) || !parts.containsKey("file")) {
                return new Reply(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8), Map.of());
            }
            Path file = uploads().resolve(key);
            Files.createDirectories(file.getParent());
            Files.write(file, parts.get("file"));
            db.getJSONArray("uploads").add(new JSONObject().fluentPut("key", key).fluentPut("size", parts.get("file").length));
            return new Reply(200, "application/json", new JSONObject().fluentPut("key", key).fluentPut("hash", key)
                    .toJSONString().getBytes(StandardCharsets.UTF_8), Map.of("X-Reqid", UUID.randomUUID().toString()));
        });
        ROUTES.put("POST dub/opus/publish", r -> {
            JSONObject material = material(r.p("material_id"));
            if (material == null || !Files.isRegularFile(uploads().resolve(String.valueOf(r.p("key"))))) {
                return fail(200, 1, "作品文件不存在");
            }
            JSONArray all = dub().getJSONArray("opus");
            JSONObject opus = new JSONObject().fluentPut("id", all.stream().mapToLong(o -> ((JSONObject) o).getLongValue("id"))
                            .max().orElse(0) + 1).fluentPut("user", r.user()).fluentPut("viewCount", 0)
                    .fluentPut("score", (int) Double.parseDouble(r.p("score"))).fluentPut("publishTime", System.currentTimeMillis())
                    .fluentPut("dubMaterial", material).fluentPut("video", new JSONObject().fluentPut("url", BASE + "/files/" + r.p("key"))
                            .fluentPut("duration", material.getJSONObject("videoInfo").get("duration")));
            all.add(opus);
            return ok(opus);
        });
        ROUTES.put("GET dub/opus/list/my", r -> page(dub().getJSONArray("opus").stream().map(JSONObject.class::cast)
                .filter(o -> Objects.equals(r.user(), o.getString("user")))
                .sorted((a, b) -> Long.compare(b.getLongValue("publishTime"), a.getLongValue("publishTime"))).toList(), r));
        ROUTES.put("GET dub/opus/get", r -> opus(r.p("id")) == null ? fail(200, 404, "作品不存在") : ok(opus(r.p("id"))));
        ROUTES.put("POST dub/opus/delete", r -> {
            JSONObject opus = opus(r.p("id"));
            if (opus == null || !Objects.equals(r.user(), opus.getString("user"))) {
                return fail(200, 404, "作品不存在");
            }
            dub().getJSONArray("opus").remove(opus);
            return ok("");
        });
        // Courses (under "course3" in data.json): details by id, lesson progress as the app makes it.
        ROUTES.put("GET v3/course/details", r -> c3Get("courses", r.p("courseId")));
        ROUTES.put("GET v3/course/details_with_current_unit", r -> {
            JSONObject course = c3().getJSONObject("courses").getJSONObject(String.valueOf(r.p("courseId")));
            if (course == null) {
                return fail(200, 404, "课程不存在");
            }
            JSONObject detail = course.clone();
            // The course's current unit is the user's, whichever unit the app asks for: the open unit of the user's
            // next lesson (see todayLesson).
            JSONObject today = todayLesson(r, course.getJSONArray("units").stream().filter(u -> ((JSONObject) u).getIntValue("availableStatus") == 1).toList());
            if (today != null) {
                detail.put("currentUnit", unit(course, today.getString("unitId")));
            }
            return ok(detail);
        });
        ROUTES.put("GET v3/lesson/details", r -> c3Get("lessons", r.p("lessonId")));
        // A course's songs (磨耳朵), from "songs"; the current lesson's songs are recommended first.
        ROUTES.put("GET v3/audio/course/recommend", r -> {
            JSONObject songs = c3().getJSONObject("songs").getJSONObject(String.valueOf(r.p("courseId")));
            if (songs == null) {
                return fail(200, 404, "该课程暂无儿歌");
            }
            JSONArray list = songs.getJSONArray("songList"), order = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                if (list.getJSONObject(i).getString("lessonId").equals(r.p("currentLessonId"))) {
                    order.add(i);
                }
            }
            songs.getJSONArray("recommendPlayIdx").stream().filter(i -> !order.contains(i)).forEach(order::add);
            return ok(songs.clone().fluentPut("recommendPlayIdx", order));
        });
        ROUTES.put("POST v3/progress/make", r -> {
            JSONArray done = done(r), points = new JSONArray();
            // The app sends the ids as a list, e.g. "[301, 302]".
            for (String id : r.params.getOrDefault("ids", "").replaceAll("[\\[\\] ]", "").split(",")) {
                if (!id.isEmpty() && !done.contains(Long.parseLong(id))) {
                    done.add(Long.parseLong(id));
                    points.add(2);
                }
            }
            JSONArray days = (JSONArray) c3().getJSONObject("days").computeIfAbsent(String.valueOf(r.user()), k -> new JSONArray());
            if (!points.isEmpty() && !days.contains(java.time.LocalDate.now().toString())) {
                days.add(java.time.LocalDate.now().toString());
            }
            return ok(new JSONObject().fluentPut("points", points).fluentPut("stars", new JSONObject())
                    .fluentPut("totalPoint", addPoints(r, 2 * points.size())).fluentPut("totalStar", done.size()));
        });
        // Course, unit and lesson progress from the components the user completed: a lesson is complete when
        // its primary components are, a unit or course when its required lessons are.
        ROUTES.put("GET v3/progress/get_course_rate", r -> {
            JSONObject rates = new JSONObject();
            c3().getJSONObject("courses").forEach((id, c) -> rates.put(id, progressOf(r, Long.parseLong(id), lessons(((JSONObject) c).getJSONArray("units")))));
            return ok(rates);
        });
        ROUTES.put("GET v3/progress/only_get_course", r -> c3().getJSONObject("courses").containsKey(r.p("id"))
                ? ok(progressOf(r, Long.parseLong(r.p("id")), lessons(c3().getJSONObject("courses").getJSONObject(r.p("id")).getJSONArray("units"))))
                : fail(200, 404, "课程不存在"));
        ROUTES.put("GET v3/progress/get_unit", r -> {
            JSONObject course = c3().getJSONObject("courses").values().stream().map(JSONObject.class::cast)
                    .filter(c -> unit(c, r.p("id")) != null).findFirst().orElse(null);
            if (course == null) {
                return fail(200, 404, "单元不存在");
            }
            JSONObject unit = unit(course, r.p("id")), lessonMap = new JSONObject(), brothers = new JSONObject();
            JSONObject progress = progressOf(r, unit.getLongValue("id"), lessons(java.util.List.of(unit)));
            // A lesson unlocks once the one before it is complete; today's lesson is the first one not complete.
            boolean previous = true;
            for (JSONObject lesson : lessons(java.util.List.of(unit))) {
                JSONObject p = lessonPrimary(r, lesson.getString("id")).fluentPut("unLock", previous);
                previous = p.getBooleanValue("complete");
                lessonMap.put(lesson.getString("id"), p);
                if (!previous && !progress.containsKey("todayLessonId")) {
                    progress.put("todayLessonId", lesson.get("id"));
                }
            }
            for (Object u : course.getJSONArray("units")) {
                brothers.put(((JSONObject) u).getString("id"), progressOf(r, ((JSONObject) u).getLongValue("id"), lessons(java.util.List.of(u))));
            }
            return ok(progress.fluentPut("lessonPrimaryMap", lessonMap).fluentPut("brothersMap", brothers)
                    .fluentPut("todayCourseId", course.get("id")).fluentPut("todayLessonCompleted", !progress.containsKey("todayLessonId")));
        });
        ROUTES.put("GET v3/progress/get_lesson", r -> c3().getJSONObject("lessons").containsKey(r.p("id"))
                ? ok(lessonProgress(r, r.p("id"))) : fail(200, 404, "课时不存在"));
        ROUTES.put("POST v3/progress/receive", r -> {
            JSONObject progress = c3().getJSONObject("lessons").containsKey(r.p("id"))
                    ? lessonProgress(r, r.p("id")).getJSONObject("lessonPrimaryDetail") : null;
            // A course's or a unit's gift box, from the progress of its lessons; each is opened once.
            for (Object c : c3().getJSONObject("courses").values()) {
                JSONObject course = (JSONObject) c, unit = unit(course, r.p("id"));
                progress = course.getString("id").equals(r.p("id")) ? progressOf(r, course.getLongValue("id"), lessons(course.getJSONArray("units")))
                        : unit != null ? progressOf(r, unit.getLongValue("id"), lessons(java.util.List.of(unit))) : progress;
            }
            if (progress == null || progress.getIntValue("rewardStatusEnum") != 2) {
                return fail(200, 1, "奖励不可领取");
            }
            c3().getJSONArray("received").add(r.user() + ":" + r.p("id"));
            return ok(new JSONObject().fluentPut("point", 10).fluentPut("totalPoint", addPoints(r, 10)).fluentPut("rewardMessage", "获得10积分"));
        });
        // A take scored by what it holds (no speech engine here): its seconds of voice against the text of the
        // component's word (about 0.4 s a word is full marks, as dubbing's takes are scored). Silence scores 0;
        // a take that does not decode has no result. Each take is kept under "evals", its "id" the key answered:
        // the key that the app sent with it (eval_voice: a test's question or a FaceTime node), or else a new one.
        ROUTES.put("POST v3/follow_up/eval", r -> {
            Map<String, byte[]> parts = parts(r);
            String id = new String(parts.getOrDefault("lsnCmptId", new byte[0]), StandardCharsets.UTF_8);
            JSONObject component = component(id), knowledge = component == null ? null : component.getJSONObject("knowledge");
            double voiced = voicedSeconds(parts.get("bin"));
            JSONObject eval = new JSONObject().fluentPut("component", id.isEmpty() ? 0 : Long.parseLong(id)).fluentPut("user", r.user())
                    .fluentPut("bytes", parts.getOrDefault("bin", new byte[0]).length).fluentPut("id", parts.containsKey("key")
                            ? new String(parts.get("key"), StandardCharsets.UTF_8) : UUID.randomUUID().toString())
                    .fluentPut("score", voiced < 0 ? 0 : score(voiced, knowledge == null ? null : knowledge.getString("english")));
            c3().getJSONArray("evals").add(eval);
            return ok(new JSONObject().fluentPut("score", eval.get("score")).fluentPut("hasResult", voiced >= 0)
                    .fluentPut("key", eval.get("id")).fluentPut("timestamp", System.currentTimeMillis()));
        });
        // A spoken answer in a test or an interactive video is scored as a follow-up recording.
        ROUTES.put("POST v3/follow_up/eval_voice", ROUTES.get("POST v3/follow_up/eval"));
        // A test's answers graded against its questions (the component's gameQuestions): a choice is right when
        // it picks the true answers, a spoken answer when its take (the user's last under the key eval answered) scored 60 or more.
        // The answer is the share of the questions answered right; the test is kept under "exams".
        ROUTES.put("POST v3/exam/record", r -> {
            JSONObject exam = JSON.parseObject(r.body), component = component(exam.getString("lessonComponentId")), questions = new JSONObject();
            if (component == null) {
                return fail(200, 404, "组件不存在");
            }
            for (Object level : Objects.requireNonNullElse(component.getJSONArray("gameQuestions"), new JSONArray())) {
                ((JSONArray) level).forEach(q -> questions.put(((JSONObject) q).getString("gameQuestionId"), q));
            }
            int right = 0;
            for (Object o : Objects.requireNonNullElse(exam.getJSONArray("choiceAnswers"), new JSONArray())) {
                JSONObject answer = (JSONObject) o, question = questions.getJSONObject(answer.getString("gameQuestionId"));
                java.util.Set<Long> truths = question == null ? java.util.Set.of() : question.getJSONObject("question").getJSONObject("answerContent")
                        .getJSONArray("choiceQuestionAnswerContents").stream().map(JSONObject.class::cast).filter(c -> c.getBooleanValue("isTrue"))
                        .map(c -> c.getJSONObject("knowledge").getLong("id")).collect(java.util.stream.Collectors.toSet());
                right += !truths.isEmpty() && truths.equals(new java.util.HashSet<>(answer.getJSONArray("chosenIds").toJavaList(Long.class))) ? 1 : 0;
            }
            for (Object o : Objects.requireNonNullElse(exam.getJSONArray("spokenAnswers"), new JSONArray())) {
                JSONObject answer = (JSONObject) o;
                right += questions.containsKey(answer.getString("gameQuestionId")) && c3().getJSONArray("evals").stream().map(JSONObject.class::cast)
                        .filter(e -> e.getString("id").equals(answer.getString("key")) && Objects.equals(e.getString("user"), r.user()))
                        .reduce((earlier, later) -> later).filter(e -> e.getIntValue("score") >= 60).isPresent() ? 1 : 0;
            }
            double ratio = questions.isEmpty() ? 0 : right / (double) questions.size();
            c3().getJSONArray("exams").add(exam.fluentPut("user", r.user()).fluentPut("ratio", ratio));
            return ok(String.valueOf(ratio));
        });
        // A lesson's achievement from the user's recorded work: the days they made progress, their takes that
        // were heard, and the lesson's words.
        ROUTES.put("GET v3/lesson/complete/info", r -> {
            JSONObject lesson = c3().getJSONObject("lessons").getJSONObject(r.p("lessonId"));
            return lesson == null ? fail(200, 404, "课时不存在") : ok(new JSONObject().fluentPut("photoUrl", "")
                    .fluentPut("totalLearnDays", Objects.requireNonNullElse(c3().getJSONObject("days").getJSONArray(String.valueOf(r.user())), new JSONArray()).size())
                    .fluentPut("totalReadVoiceCount", c3().getJSONArray("evals").stream().map(JSONObject.class::cast)
                            .filter(e -> Objects.equals(r.user(), e.getString("user")) && e.getIntValue("score") > 0).count())
                    .fluentPut("lessonTags", Objects.requireNonNullElse(lesson.getJSONArray("knowledgeList"), new JSONArray()).stream()
                            .map(JSONObject.class::cast).filter(k -> k.getIntValue("type") == 1).map(k -> k.getString("english")).toList())
                    .fluentPut("soulsoother", c3().get("soulsoother")));
        });
        // A share: a lesson's (or a poster's) first legal share earns 5 points, kept in the user's balance; a share
        // that the app found not to be legal ("sus" 1) earns nothing.
        ROUTES.put("POST v3/check_in/poster_shared", r -> {
            if ("1".equals(r.p("sus"))) {
                return fail(200, 1001, "分享无效");
            }
            String key = r.user() + ":" + (isEmpty(r.p("lessonId")) ? "poster " + r.p("posterId") : r.p("lessonId"));
            int point = c3().getJSONArray("shared").contains(key) ? 0 : 5;
            c3().getJSONArray("shared").add(key);
            return ok(new JSONObject().fluentPut("point", point).fluentPut("extraPoint", 0).fluentPut("pointBalance", addPoints(r, point)));
        });
        // A course's video collection (course3 "videoCollections"): its categories, and the videos of one.
        ROUTES.put("GET v3/course/collection/video/categories", r -> ok(collection(r).getJSONArray("categories")));
        ROUTES.put("GET v3/course/collection/video", r -> ok(new JSONObject()
                .fluentPut("items", ofCategory(collection(r).getJSONArray("items"), r.p("videoCategory")))
                .fluentPut("lessonComponentItems", ofCategory(collection(r).getJSONArray("lessonComponentItems"), r.p("videoCategory")))));
        // The tasks (course3 "tasks") and a task's history ("taskRecords"), 10 rows a page.
        ROUTES.put("GET v3/userTask/list", r -> page(c3().getJSONArray("tasks").toJavaList(JSONObject.class), r));
        ROUTES.put("GET v3/userTask/record", r -> page(Objects.requireNonNullElse(c3().getJSONObject("taskRecords")
                .getJSONArray(r.p("taskId")), new JSONArray()).toJavaList(JSONObject.class), r));
        // A lesson's offline package and the game templates' (course3 "offlinePackages").
        ROUTES.put("GET v3/lesson/offline_package", r -> c3().getJSONObject("offlinePackages").containsKey(r.p("lessonId"))
                ? ok(new JSONObject().fluentPut("gameTemplatePackage", c3().getJSONObject("offlinePackages").get("game"))
                .fluentPut("lessonPackage", c3().getJSONObject("offlinePackages").get(r.p("lessonId")))) : fail(200, 404, "该课时没有离线包"));
        // Picture books (under "books") by age level, "0" for all: each album with its books of the level.
        ROUTES.put("GET library/leo/list", r -> {
            JSONArray albums = new JSONArray();
            for (Object o : db.getJSONArray("books")) {
                JSONObject album = ((JSONObject) o).clone();
                album.put("particulars", album.getJSONArray("particulars").stream().filter(b -> "0".equals(r.p("ageLevel"))
                        || ((JSONObject) b).getString("ageLevel").equals(r.p("ageLevel"))).toList());
                if (!album.getJSONArray("particulars").isEmpty()) {
                    albums.add(album);
                }
            }
            return ok(albums);
        });
        // A lesson's feedback questions (under "data"), until the user has answered them: then code 5.
        ROUTES.put("GET v3/course/course_feed_back", r -> feedback().contains(r.user() + ":" + r.p("lessonId"))
                ? fail(200, 5, "已评价") : ok(db.getJSONObject("data").get("GET v3/course/course_feed_back")));
        ROUTES.put("POST v3/course/feed_back_answer", r -> {
            JSONObject answer = JSON.parseObject(r.body);
            feedback().add(r.user() + ":" + answer.getString("lessonId"));
            return ok("");
        });
        ROUTES.put("GET gallelia-class/comment/queryCommentSimple", r -> {
            int size = Integer.parseInt(r.params.getOrDefault("pageSize", "20")), page = Integer.parseInt(r.params.getOrDefault("page", "1"));
            java.util.List<Object> items = c3().getJSONArray("comments").stream().filter(c -> r.p("commentRead") == null
                    || ((JSONObject) c).getBooleanValue("commentRead") == Boolean.parseBoolean(r.p("commentRead"))).toList();
            return ok(new JSONObject().fluentPut("totalCount", items.size())
                    .fluentPut("items", items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size))));
        });
        ROUTES.put("GET gallelia-class/comment/comment_read", r -> {
            java.util.List<String> lessons = r.p("lesson_id") == null ? null : Arrays.asList(r.p("lesson_id").split(","));
            int unread = 0;
            for (Object o : c3().getJSONArray("comments")) {
                JSONObject c = (JSONObject) o;
                if (lessons == null || lessons.contains(c.getString("lessonId"))) {
                    c.put("commentRead", true);
                }
                unread += c.getBooleanValue("commentRead") ? 0 : 1;
            }
            return ok(new JSONObject().fluentPut("commentNoReadNum", unread).toJSONString());
        });
        ROUTES.put("POST v3/userTask/receiveReward", r -> {
            JSONObject task = c3().getJSONArray("tasks").stream()
                    .map(JSONObject.class::cast).filter(t -> t.getString("taskId").equals(r.p("taskId"))).findFirst().orElse(null);
            // "receive": the reward of a completed task waits to be received (ExceedCourseAdapter).
            if (task == null || !task.getBooleanValue("complete") || !task.getBooleanValue("receive")) {
                return fail(200, 1, "奖励不可领取");
            }
            task.put("receive", false);
            return ok(task.getString("rewardInfo"));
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
        try (InputStream in = Files.newInputStream(home().resolve("tls.p12"))) {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(in, "stubserver".toCharArray());
            javax.net.ssl.KeyManagerFactory factory = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
            factory.init(keys, "stubserver".toCharArray());
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 18443), 0);
            https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
            https.setExecutor(server.getExecutor());
            https.createContext("/", StubServer::handle);
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads data.json, dropping all that the app wrote. */
    public static synchronized void reset() {
        try {
            // Dates counted back from today: "{day-N}" is the date N days ago, "{ms-N}" its start in milliseconds.
            db = JSON.parseObject(java.util.regex.Pattern.compile("\"\\{(day|ms)-(\\d+)}\"").matcher(Files.readString(home()
                    .resolve("data.json")).replace("{base}", BASE).replace("{https}", HTTPS_BASE)).replaceAll(m -> {
                        java.time.LocalDate day = java.time.LocalDate.now().minusDays(Long.parseLong(m.group(2)));
                        return m.group(1).equals("day") ? "\"" + day + "\""
                                : String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                    }));
            // Tests read the requests while the server's threads add to them.
            db.put("requests", new JSONArray(new java.util.concurrent.CopyOnWriteArrayList<>()));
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
        try (InputStream in = "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(in.readAllBytes(), type != null && type.startsWith("multipart/")
                    ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            if (path.startsWith("/files/")) {
                Path served = home().resolve("files").resolve(path.substring(7));
                reply = file(Files.exists(served) ? served : uploads().resolve(path.substring(7)), ex.getRequestHeaders().getFirst("Range"));
            } else if (path.startsWith("/m/")) {
                reply = file(home().resolve("files").resolve(path.substring(1) + ".html"), null);
            } else if (path.endsWith("/seg.ts")) {
                reply = segment(path);
            } else if (path.startsWith("/api/") || path.startsWith("/act/")) {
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
        db.getJSONArray("requests").add(new JSONObject().fluentPut("key", key).fluentPut("params", r.params)
                .fluentPut("headers", new JSONObject(new HashMap<>(r.ex.getRequestHeaders()))));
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

    private static JSONObject dub() {
        return db.getJSONObject("dub");
    }

    /** An upload token of Qiniu's form (its policy, with the scope, base64 after the second colon), which qiniu/upload takes once. */
    private static String uploadToken(String scope) {
        String token = "stub:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(new JSONObject()
                .fluentPut("scope", scope).fluentPut("deadline", System.currentTimeMillis() / 1000 + 3600)
                .toJSONString().getBytes(StandardCharsets.UTF_8));
        dub().getJSONArray("uploadTokens").add(token);
        return token;
    }

    private static JSONObject material(String id) {
        return dub().getJSONArray("materials").stream().map(JSONObject.class::cast)
                .filter(m -> m.getString("id").equals(id)).findFirst().orElse(null);
    }

    private static JSONObject opus(String id) {
        return dub().getJSONArray("opus").stream().map(JSONObject.class::cast)
                .filter(o -> o.getString("id").equals(id)).findFirst().orElse(null);
    }

    /** One page (page_index or pageIndex from 1, 10 a page) of the items, with the totals the app reads. */
    private static Reply page(java.util.List<JSONObject> items, Req r) {
        int page = Integer.parseInt(r.params.getOrDefault("page_index", r.params.getOrDefault("pageIndex", "1")));
        return ok(new JSONObject().fluentPut("totalCount", items.size()).fluentPut("totalPage", (items.size() + 9) / 10)
                .fluentPut("items", items.subList(Math.min(items.size(), (page - 1) * 10), Math.min(items.size(), page * 10))));
    }

    /** The fields of a multipart body (kept as ISO-8859-1 text, so each character is one byte), by name. */
    private static Map<String, byte[]> parts(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = Objects.requireNonNullElse(r.ex.getRequestHeaders().getFirst("Content-Type"), "");
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** A take's score from its seconds against its text: about 0.4 s a word is full marks (no speech engine here). */
    private static int score(double seconds, String text) {
        int words = Math.max(1, text == null ? 1 : text.trim().split("\\s+").length);
        return (int) Math.min(100, Math.round(100 * seconds / (0.4 * words)));
    }

    /** Where uploaded files are kept; /files/ serves them too. */
    private static synchronized Path uploads() throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("stubserver-uploads");
        }
        return uploadDir;
    }

    private static JSONObject av(String keyId) {
        return keyId == null ? null : db.getJSONObject("av").getJSONObject(keyId);
    }

    private static Reply key(Req r) {
        JSONObject av = av(r.p("key_id"));
        return av == null ? fail(400, 400, "no such key") : text("text/plain", av.getString("key"));
    }

    /** The segment's file, encrypted with the entry's key as the playlist says (AES-128, zero IV). */
    private static Reply segment(String path) throws Exception {
        JSONObject av = av(path.substring(1, path.indexOf('/', 1)));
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

    private static JSONObject c3() {
        return db.getJSONObject("course3");
    }

    private static Reply c3Get(String table, String id) {
        Object found = c3().getJSONObject(table).get(String.valueOf(id));
        return found == null ? fail(200, 404, "not found") : ok(found);
    }

    /** "user:lessonId" of each lesson feedback given. */
    private static JSONArray feedback() {
        return (JSONArray) c3().computeIfAbsent("feedback", k -> new JSONArray());
    }

    /** The component ids that the user (or a guest) has completed. */
    private static JSONArray done(Req r) {
        return (JSONArray) c3().getJSONObject("done").computeIfAbsent(String.valueOf(r.user()), k -> new JSONArray());
    }

    /** A lesson's progress from the completed ids: a component unlocks once the one before it is done. */
    private static JSONObject lessonProgress(Req r, String lessonId) {
        JSONObject lesson = c3().getJSONObject("lessons").getJSONObject(lessonId), components = new JSONObject(), modules = new JSONObject();
        JSONArray done = done(r);
        JSONObject result = new JSONObject().fluentPut("componentMap", components).fluentPut("moduleMap", modules);
        for (String part : new String[]{"primary", "parent"}) {
            int total = 0, complete = 0;
            boolean previous = true;
            for (Object m : Objects.requireNonNullElse(lesson.getJSONArray(part + "Modules"), new JSONArray())) {
                int moduleDone = 0;
                JSONArray list = ((JSONObject) m).getJSONArray("lessonComponents");
                for (Object c : list) {
                    long id = ((JSONObject) c).getLongValue("id");
                    boolean d = done.contains(id);
                    components.put(String.valueOf(id), new JSONObject().fluentPut("id", id).fluentPut("complete", d).fluentPut("unLock", previous || d));
                    previous = d;
                    total++;
                    complete += d ? 1 : 0;
                    moduleDone += d ? 1 : 0;
                }
                modules.put(((JSONObject) m).getString("id"), new JSONObject().fluentPut("id", ((JSONObject) m).get("id"))
                        .fluentPut("complete", moduleDone == list.size()));
            }
            boolean all = total > 0 && complete == total;
            int reward = c3().getJSONArray("received").contains(r.user() + ":" + lessonId) ? 3 : all ? 2 : 1;
            result.put("lesson" + (part.equals("primary") ? "Primary" : "Parent") + "Detail", new JSONObject().fluentPut("id", Long.parseLong(lessonId))
                    .fluentPut("complete", all).fluentPut("totalSize", total).fluentPut("completeSize", complete)
                    .fluentPut("ratio", total == 0 ? 0 : complete / (float) total).fluentPut("rewardTypeEnum", 1)
                    .fluentPut("rewardStatusEnum", part.equals("primary") ? reward : all ? 2 : 1));
        }
        return result;
    }

    private static JSONObject collection(Req r) {
        return Objects.requireNonNullElse(c3().getJSONObject("videoCollections").getJSONObject(r.p("courseId")), new JSONObject()
                .fluentPut("categories", new JSONArray()).fluentPut("items", new JSONArray()).fluentPut("lessonComponentItems", new JSONArray()));
    }

    private static java.util.List<Object> ofCategory(JSONArray items, String category) {
        return items.stream().filter(i -> ((JSONObject) i).getString("videoCategory").equals(category)).toList();
    }

    /** A lesson's primary progress; a lesson without details has nothing done. */
    private static JSONObject lessonPrimary(Req r, String lessonId) {
        return c3().getJSONObject("lessons").containsKey(lessonId) ? lessonProgress(r, lessonId).getJSONObject("lessonPrimaryDetail")
                : new JSONObject().fluentPut("id", Long.parseLong(lessonId)).fluentPut("complete", false).fluentPut("totalSize", 0)
                .fluentPut("completeSize", 0).fluentPut("ratio", 0).fluentPut("rewardTypeEnum", 1).fluentPut("rewardStatusEnum", 1);
    }

    /** The progress of a unit or course (its id) over its required lessons, and the state of its gift. */
    private static JSONObject progressOf(Req r, long id, java.util.List<JSONObject> lessons) {
        int complete = (int) lessons.stream().filter(l -> lessonPrimary(r, l.getString("id")).getBooleanValue("complete")).count();
        boolean all = !lessons.isEmpty() && complete == lessons.size();
        return new JSONObject().fluentPut("id", id).fluentPut("totalSize", lessons.size()).fluentPut("completeSize", complete)
                .fluentPut("ratio", lessons.isEmpty() ? 0 : complete / (float) lessons.size()).fluentPut("complete", all)
                .fluentPut("rewardTypeEnum", 1).fluentPut("rewardStatusEnum", c3().getJSONArray("received").contains(r.user() + ":" + id) ? 3 : all ? 2 : 1);
    }

    /** The required lessons (lessonType 0 and up) of the units, in order. */
    private static java.util.List<JSONObject> lessons(java.util.List<?> units) {
        return units.stream().flatMap(u -> Objects.requireNonNullElse(((JSONObject) u).getJSONArray("lessons"), new JSONArray()).stream())
                .map(JSONObject.class::cast).filter(l -> l.getIntValue("lessonType") >= 0).toList();
    }

    /** The user's next lesson in the units: the first required one not complete, or the last when all are; null if none. */
    private static JSONObject todayLesson(Req r, java.util.List<?> units) {
        java.util.List<JSONObject> lessons = lessons(units);
        return lessons.stream().filter(l -> !lessonPrimary(r, l.getString("id")).getBooleanValue("complete")).findFirst()
                .orElse(lessons.isEmpty() ? null : lessons.get(lessons.size() - 1));
    }

    private static boolean camp(JSONObject course) {
        return course.getIntValue("type") == 2 && course.getIntValue("subType") == 12;
    }

    /** A course as the course lists show it (CourseInfo): its data, the user's dates in it and the user's next lesson. */
    private static JSONObject courseInfo(Req r, JSONObject course, String startDate, String endDate) {
        JSONObject today = Objects.requireNonNullElse(todayLesson(r, course.getJSONArray("units")), new JSONObject());
        return new JSONObject().fluentPut("id", course.get("id")).fluentPut("courseId", course.get("id")).fluentPut("courseName", course.get("enName"))
                .fluentPut("courseType", course.get("type")).fluentPut("courseSubType", course.get("subType")).fluentPut("cv", course.getIntValue("version") - 1)
                .fluentPut("stage", course.getIntValue("stage")).fluentPut("startDate", startDate).fluentPut("endDate", endDate)
                .fluentPut("imgUrl", course.get("defaultImgUrl")).fluentPut("imgUrl3", course.get("defaultImgUrl"))
                .fluentPut("lessonNum", lessons(course.getJSONArray("units")).size()).fluentPut("lessonId", today.get("id"))
                .fluentPut("lessonName", today.get("name")).fluentPut("relateTrainCampId", course.getLongValue("relateTrainCampId"))
                .fluentPut("hasVideoCollection", course.getBooleanValue("hasVideoCollection"))
                .fluentPut("hasChildrenSongCollection", course.getBooleanValue("hasChildrenSongCollection"));
    }

    /** Adds the course (as user_course/list lists it) to the user's courses, once. */
    private static void grant(String user, JSONObject course) {
        JSONArray courses = (JSONArray) users().getJSONObject(user).computeIfAbsent("courses", k -> new JSONArray());
        if (courses.stream().noneMatch(c -> ((JSONObject) c).getString("courseId").equals(course.getString("courseId")))) {
            courses.add(course);
        }
    }

    private static JSONObject unit(JSONObject course, String id) {
        return course.getJSONArray("units").stream().map(JSONObject.class::cast).filter(u -> u.getString("id").equals(id)).findFirst().orElse(null);
    }

    /** Adds to the user's points (course3 "points") and gives the balance. */
    private static int addPoints(Req r, int points) {
        int balance = c3().getJSONObject("points").getIntValue(String.valueOf(r.user())) + points;
        c3().getJSONObject("points").put(String.valueOf(r.user()), balance);
        return balance;
    }

    /** A lesson component, with its configuration ("component") parsed, by id; null if no lesson holds it. */
    private static JSONObject component(String id) {
        return c3().getJSONObject("lessons").values().stream().map(JSONObject.class::cast)
                .flatMap(l -> java.util.stream.Stream.of("primaryModules", "parentModules").flatMap(m -> Objects.requireNonNullElse(l.getJSONArray(m), new JSONArray()).stream()))
                .flatMap(m -> ((JSONObject) m).getJSONArray("lessonComponents").stream()).map(JSONObject.class::cast)
                .filter(c -> c.getString("id").equals(id)).findFirst().map(c -> JSON.parseObject(c.getString("component"))).orElse(null);
    }

    /**
     * Seconds of voice in a take as Debian's ffmpeg decodes it: the 20 ms frames of 16 kHz samples whose RMS is
     * over 1/64 of full scale. -1 if it does not decode to any sound.
     */
    private static double voicedSeconds(byte[] take) throws IOException, InterruptedException {
        Path file = Files.createTempFile(uploads(), "take", ".mp3");
        Files.write(file, take == null ? new byte[0] : take);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "quiet", "-i", file.toString(), "-f", "s16le", "-ac", "1", "-ar", "16000", "pipe:1")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] pcm = ffmpeg.getInputStream().readAllBytes();
        boolean decoded = ffmpeg.waitFor() == 0 && pcm.length >= 640;
        Files.delete(file);
        int voiced = 0;
        for (int frame = 0; decoded && frame + 640 <= pcm.length; frame += 640) {
            double sum = 0;
            for (int i = frame; i < frame + 640; i += 2) {
                short sample = (short) (pcm[i] & 0xff | pcm[i + 1] << 8);
                sum += sample * sample;
            }
            voiced += Math.sqrt(sum / 320) > 512 ? 1 : 0;
        }
        return decoded ? voiced * 0.02 : -1;
    }

    private static JSONObject users() {
        return db.getJSONObject("users");
    }

    /** Makes a six-digit code for the purpose and number, keeps it and prints it. */
    private static Reply sms(String purpose, String mobile) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        db.getJSONObject("sms").put(purpose + ":" + mobile, code);
        System.out.println("stubserver: SMS code (" + purpose + ") for " + mobile + " is " + code);
        return ok("");
    }

    private static boolean codeMatches(String purpose, String mobile, String code) {
        return code != null && code.equals(db.getJSONObject("sms").getString(purpose + ":" + mobile));
    }

    /** Whether the code is the one last sent for the purpose and number; a right code is used up. */
    private static boolean checkCode(String purpose, String mobile, String code) {
        boolean right = codeMatches(purpose, mobile, code);
        if (right) {
            db.getJSONObject("sms").remove(purpose + ":" + mobile);
        }
        return right;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String token(Req r) {
        return r.ex.getRequestHeaders().getFirst("X-Auth-Token");
    }

    /** A new token for the user, and the device of the request in the user's device list. */
    private static Reply login(String mobile, Req r) {
        JSONObject user = users().getJSONObject(mobile);
        Map<String, String> device = new HashMap<>();
        String staticParams = r.ex.getRequestHeaders().getFirst("X-Static-Params");
        for (String pair : (staticParams == null ? "" : staticParams).split("&")) {
            String[] kv = pair.split("=", 2);
            device.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (!user.containsKey("devices")) {
            user.fluentPut("devices", new JSONArray()).fluentPut("removeRemainingTime", 3);
        }
        if (device.get("deviceId") != null && user.getJSONArray("devices").stream()
                .noneMatch(d -> device.get("deviceId").equals(((JSONObject) d).getString("deviceId")))) {
            user.getJSONArray("devices").add(new JSONObject().fluentPut("device", device.get("device"))
                    .fluentPut("deviceId", device.get("deviceId")).fluentPut("osVersion", device.get("sys_version")));
        }
        String token = UUID.randomUUID().toString();
        db.getJSONObject("tokens").put(token, mobile);
        return ok(userInfo(mobile, token));
    }

    /** Gives the user the new number, keeping its tokens; returns the number. */
    private static String moveUser(String from, String to) {
        users().put(to, ((JSONObject) users().remove(from)).fluentPut("mobile", to));
        db.getJSONObject("tokens").replaceAll((token, mobile) -> from.equals(mobile) ? to : mobile);
        db.getJSONObject("babies").put(to, db.getJSONObject("babies").remove(from));
        return to;
    }

    private static JSONObject weChatAccount(String openid) {
        return openid == null ? null : db.getJSONObject("wechat").getJSONObject("accounts").getJSONObject(openid);
    }

    /** An answer of WeChat's API: the bare JSON object. */
    private static Reply weChat(JSONObject body) {
        return new Reply(200, "application/json", body.toJSONString().getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static JSONArray babies(String mobile) {
        return (JSONArray) db.getJSONObject("babies").computeIfAbsent(mobile, m -> new JSONArray());
    }

    /** Sets the baby's fields from the request's form. */
    private static JSONObject baby(JSONObject baby, Req r) {
        return baby.fluentPut("name", r.p("user_name")).fluentPut("enName", r.p("en_name"))
                .fluentPut("birthday", r.p("birthday")).fluentPut("gender", Integer.parseInt(r.p("gender")))
                .fluentPut("siblingOrder", isEmpty(r.p("sibling_order")) ? 1 : Integer.parseInt(r.p("sibling_order")))
                .fluentPut("photo", r.p("header_image"));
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
