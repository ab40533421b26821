// Stand-in for the app's backend service: a small working shop server on loopback, written from the
// app's callers, not the real service. State lives in memory, loaded from seed.json beside this file.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telvetra.constant.HttpUrl;
import com.telvetra.utils.Aes256Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Properties;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's POST calls ({@code data} = Base64(IV + Base64(AES/CBC ciphertext of JSON))) with
 * {@code {errcode, errdesc, data}}: 0 on success, 9000 for an unknown or expired token, 1 with a
 * message when it refuses. Requests reach it through the JVM's proxy settings set by {@link #start()}: the app's
 * calls through the https one, into {@link #HOSTS}.
 */
public final class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long TOKEN_LIFETIME = TimeUnit.DAYS.toMillis(7);
    private static final long CODE_LIFETIME = TimeUnit.MINUTES.toMillis(5);
    private static final int[] CHECK_IN_REWARDS = {50, 60, 70, 80, 90, 100, 100};
    private static final String FILES = "http://files.example/";
    /** The OSS bucket the app uploads to (its objects are served at FILES) and the OSS region host. */
    private static final String BUCKET = "example-bucket";
    private static final String OSS_HOST = "oss-cn-hangzhou.aliyuncs.com";
    /** The bucket's objects by key: the uploaded bytes. */
    private static final Map<String, byte[]> OBJECTS = new HashMap<>();
    private static final String STS_PATH = "user/create_oss_sts";
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Handlers for the https hosts the app calls, its own server included, by host; a host also serves its subdomains. */
    private static final Map<String, HttpHandler> HOSTS = new HashMap<>();
    /** The names the stand-in certificate covers: every https host the app calls. */
    private static final String TLS_NAMES = "dns:app-backend.example,dns:api.weixin.qq.com,dns:oss-cn-hangzhou.aliyuncs.com,"
            + "dns:*.oss-cn-hangzhou.aliyuncs.com,dns:*.aliyuncs.com";

    private static HttpServer server;
    private static String basePath;
    private static JsonObject db;
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, Code> codes = new HashMap<>();
    private static int seq;

    private ShopServer() {
    }

    /** Starts the server once, points the JVM's HTTP proxy at it and returns its port. */
    /** The JVM settings that point the app at this server. */
    private static final Properties SETTINGS = new Properties();

    public static synchronized int start() {
        if (server == null) {
            reset();
            basePath = URI.create(HttpUrl.getBASE_URL()).getPath();
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", ShopServer::exchange);
                // the server thread inherits daemon status from the thread that starts it: never keep the JVM alive
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                startTls();
                server = s;
            } catch (IOException | InterruptedException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            SETTINGS.setProperty("http.proxyHost", "127.0.0.1");
            SETTINGS.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        // set on every start: a test run may load this class more than once, each copy with its own server
        System.getProperties().putAll(SETTINGS);
        return server.getAddress().getPort();
    }

    /** Reloads the seed, dropping every session, code and change made since. */
    public static synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            byte[] seed = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/shopserver/seed.json"));
            db = JsonParser.parseString(new String(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        codes.clear();
        seq = 1000;
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("last_check_days_ago")) {
                u.addProperty("last_check", LocalDate.now().minusDays(u.remove("last_check_days_ago").getAsInt()).toString());
            }
        }
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject u = find(db.getAsJsonArray("users"), "id", s(o, "user_id"));
            // an order waiting for payment is a recent one
            if ("0".equals(s(o, "order_status"))) o.addProperty("create_time", now());
            o.addProperty("order_no", orderNo(o));
            o.addProperty("close_time", LocalDateTime.parse(s(o, "create_time"), TIME).plusMinutes(30).format(TIME));
            copyAddress(o, find(u.getAsJsonArray("addresses"), "id", s(o, "receieve_address_id")));
            if (!o.has("traces")) o.add("traces", new JsonArray());
            try {
                price(o, u, 0);
            } catch (Refusal r) {
                throw new IllegalStateException("seed order " + s(o, "order_id") + ": " + r.getMessage());
            }
        }
        for (String list : new String[]{"signups", "advices", "note_handles"}) db.add(list, new JsonArray());
        db.add("wx_grants", new JsonObject());
        db.add("oss_keys", new JsonObject());
        OBJECTS.clear();
    }

    /** The last verification code sent to the mobile, or null. */
    public static synchronized String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    // ----------------------------------------------------------------------------------- transport

    /**
     * https: the JVM's https proxy (https.proxyHost/Port) is a CONNECT tunnel into a TLS server that
     * holds a stand-in certificate for {@link #TLS_NAMES}; its requests go to the {@link #HOSTS} handlers.
     */
    private static void startTls() throws IOException, InterruptedException, GeneralSecurityException {
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", ShopServer::secure);
        daemon(tls::start).join();
        int tlsPort = tls.getAddress().getPort();
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client, tlsPort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        SETTINGS.setProperty("https.proxyHost", "127.0.0.1");
        SETTINGS.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
    }

    /**
     * A self-signed certificate made by the JDK's keytool, and a trust store holding it that the JVM's
     * default trust (javax.net.ssl.trustStore) reads, so the app's own TLS checks stay on.
     */
    private static SSLContext tlsContext() throws IOException, InterruptedException, GeneralSecurityException {
        Path dir = Files.createTempDirectory("shopserver-tls");
        Path keys = dir.resolve("server.p12");
        Path trust = dir.resolve("trust.p12");
        for (Path f : new Path[]{dir, keys, trust}) f.toFile().deleteOnExit();
        String pass = hex(12);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "shopserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=shopserver stand-in", "-ext", "SAN=" + TLS_NAMES, "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        String log = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + log);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            ks.load(in, pass.toCharArray());
        }
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("shopserver", ks.getCertificate("shopserver"));
        try (OutputStream out = Files.newOutputStream(trust)) {
            ts.store(out, pass.toCharArray());
        }
        SETTINGS.setProperty("javax.net.ssl.trustStore", trust.toString());
        SETTINGS.setProperty("javax.net.ssl.trustStorePassword", pass);
        SETTINGS.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Answers one CONNECT, then carries the bytes both ways between the client and the TLS server. */
    private static void tunnel(Socket client, int tlsPort) {
        try (Socket c = client; Socket up = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) head.append((char) b);
            OutputStream out = c.getOutputStream();
            boolean connect = head.toString().startsWith("CONNECT ");
            out.write((connect ? "HTTP/1.1 200 Connection established\r\n\r\n"
                    : "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            if (!connect) return;
            Thread back = daemon(() -> pipe(up, c));
            pipe(c, up);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    /** An https request goes to the handler of its host, or of the nearest parent domain that has one. */
    private static void secure(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler handler = HOSTS.get(host);
        for (int dot = host.indexOf('.'); handler == null && dot >= 0; dot = host.indexOf('.')) {
            host = host.substring(dot + 1);
            handler = HOSTS.get(host);
        }
        if (handler == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        handler.handle(ex);
    }

    /** Runs the task on a new daemon thread, which never keeps the JVM alive (nor do the threads it starts). */
    private static Thread daemon(Runnable task) {
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String name = path != null && path.startsWith(basePath) ? path.substring(basePath.length()) : "";
        Handler handler = "POST".equals(ex.getRequestMethod()) ? ROUTES.get(name) : null;
        if (FILES.equals("http://" + ex.getRequestURI().getHost() + "/") && "GET".equals(ex.getRequestMethod())) {
            byte[] file;
            synchronized (ShopServer.class) {
                file = OBJECTS.get(path.substring(1));
                // a picture the data names (goods, reviews, avatars) is drawn on first use
                if (file == null && GSON.toJson(db).contains('"' + FILES + path.substring(1) + '"')) {
                    file = picture(path);
                    OBJECTS.put(path.substring(1), file);
                }
            }
            if (file != null) {
                send(ex, 200, null, file);
                return;
            }
        }
        if (handler == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject reply = new JsonObject();
        synchronized (ShopServer.class) {
            try {
                JsonElement data = GSON.toJsonTree(handler.handle(decode(body)));
                if (STS_PATH.equals(name)) {
                    reply = data.getAsJsonObject();
                } else {
                    reply.addProperty("errcode", 0);
                    reply.addProperty("errdesc", "");
                    reply.add("data", data);
                }
            } catch (Refusal r) {
                // no data: any other value would fail the app's parse of a bean or list before it reads errcode
                reply.addProperty("errcode", r.code);
                reply.addProperty("errdesc", r.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply.addProperty("errcode", 1);
                reply.addProperty("errdesc", "服务器内部错误");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a whole body with its status and, where given, its content type. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Form field data → Base64 → 16-char IV + Base64 ciphertext → AES/CBC/PKCS5 → JSON object. */
    private static JsonObject decode(byte[] body) throws Refusal {
        String data = null;
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("data=")) data = urlDecode(pair.substring(5));
        }
        if (data == null) throw new Refusal(1, "缺少请求数据");
        try {
            String packed = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Aes256Utils.INSTANCE.getKEY().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(packed.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(packed.substring(16))), StandardCharsets.UTF_8).trim();
            // a bare string body (e.g. "") carries no keys
            return json.startsWith("{") ? JsonParser.parseString(json).getAsJsonObject() : new JsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refusal(1, "请求数据无法解密");
        }
    }

    interface Handler {
        Object handle(JsonObject req) throws Refusal;
    }

    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Session {
        final String userId;
        final long expires;

        Session(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private static final class Code {
        final String code;
        final long sent = System.currentTimeMillis();
        boolean verified;

        Code(String code) {
            this.code = code;
        }
    }

    // --------------------------------------------------------------------------------------- calls

    static {
        HOSTS.put("app-backend.example", ShopServer::exchange);
        HOSTS.put("api.weixin.qq.com", ShopServer::wechat);
        HOSTS.put(OSS_HOST, ShopServer::oss);

        // account
        ROUTES.put("user/send_str", q -> {
            String mobile = mobile(q);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(mobile, new Code(code));
            System.out.println("[shopserver] SMS code for " + mobile + ": " + code);
            return "验证码已发送";
        });
        ROUTES.put("user/mobileLogin", q -> {
            String mobile = mobile(q);
            checkCode(mobile, need(q, "roundstr", "请输入验证码"));
            codes.remove(mobile);
            JsonObject u = find(users(), "mobile", mobile);
            return loginBean(u != null ? u : newUser(mobile, ""));
        });
        ROUTES.put("user/login", q -> {
            String mobile = mobile(q);
            String passwd = need(q, "passwd", "请输入密码");
            JsonObject u = find(users(), "mobile", mobile);
            if (u != null && s(u, "passwd_hash").isEmpty()) throw new Refusal(1, "该账号未设置密码，请使用验证码登录");
            if (u == null || !s(u, "passwd_hash").equals(sha256(passwd))) throw new Refusal(1, "手机号或密码错误");
            return loginBean(u);
        });
        ROUTES.put("user/otherLogin", q -> {
            String account = need(q, "account", "微信授权失败");
            if (!"wx".equals(s(q, "login_type"))) throw new Refusal(1, "不支持的登录方式");
            String mobile = s(q, "mobile").trim();
            JsonObject u = find(users(), "wx_openid", account);
            if (mobile.isEmpty()) {
                if (u != null) return loginBean(u);
                JsonObject unbound = new JsonObject();
                unbound.addProperty("user_mobile", "");
                return unbound;
            }
            Code c = codes.get(mobile);
            if (c == null || !c.verified || expired(c)) throw new Refusal(1, "请先验证手机号");
            JsonObject byMobile = find(users(), "mobile", mobile);
            if (u != null && byMobile != null && u != byMobile) throw new Refusal(1, "该微信已绑定其他手机号");
            if (u == null) {
                u = byMobile != null ? byMobile : newUser(mobile, s(q, "nickname"));
                if (!s(u, "wx_openid").isEmpty()) throw new Refusal(1, "该手机号已绑定其他微信");
                u.addProperty("wx_openid", account);
                u.addProperty("wx_nickname", s(q, "nickname"));
                u.addProperty("wx_avatar", s(q, "avatar"));
            }
            codes.remove(mobile);
            return loginBean(u);
        });
        ROUTES.put("user/check_roundstr", q -> {
            String mobile = mobile(q);
            checkCode(mobile, need(q, "roundstr", "请输入验证码"));
            codes.get(mobile).verified = true;
            return "验证成功";
        });
        ROUTES.put("user/resetPwd", q -> {
            JsonObject u = user(q);
            String mobile = mobile(q);
            if (!mobile.equals(s(u, "mobile"))) throw new Refusal(1, "手机号与当前账号不符");
            checkCode(mobile, need(q, "roundstr", "请输入验证码"));
            String passwd = need(q, "new_passwd", "请输入新密码");
            if (passwd.length() < 6) throw new Refusal(1, "密码至少6位");
            codes.remove(mobile);
            u.addProperty("passwd_hash", sha256(passwd));
            return "密码已修改";
        });
        ROUTES.put("user/bindWechat", q -> {
            JsonObject u = user(q);
            String openId = need(q, "wx_open_id", "微信授权失败");
            JsonObject other = find(users(), "wx_openid", openId);
            if (other != null && other != u) throw new Refusal(1, "该微信已绑定其他账号");
            u.addProperty("wx_openid", openId);
            u.addProperty("wx_nickname", s(q, "wx_nickname"));
            u.addProperty("wx_avatar", s(q, "wx_profile"));
            JsonObject bean = profile(u);
            bean.addProperty("token", s(q, "token"));
            return bean;
        });
        ROUTES.put("user/userInfo", q -> profile(user(q)));
        ROUTES.put("user/editUserInfo", q -> {
            JsonObject u = user(q);
            String key = s(q, "edit_key");
            String value = s(q, "edit_value").trim();
            switch (key) {
                case "nickname":
                    if (value.isEmpty() || value.length() > 20) throw new Refusal(1, "昵称需为1-20个字");
                    break;
                case "sex":
                    if (!value.matches("[123]")) throw new Refusal(1, "性别取值无效");
                    break;
                case "birthday":
                    if (!value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Refusal(1, "生日格式无效");
                    break;
                case "user_avatar":
                    // the name of an object the app put into the bucket's users/ folder
                    if (value.isEmpty() || !OBJECTS.containsKey("users/" + value)) throw new Refusal(1, "头像上传失败");
                    u.addProperty("avatar_url", FILES + "users/" + value);
                    break;
                default:
                    throw new Refusal(1, "不支持修改该项");
            }
            u.addProperty(key, value);
            return "修改成功";
        });
        ROUTES.put("user/check_in", q -> {
            JsonObject u = user(q);
            String today = LocalDate.now().toString();
            if (today.equals(s(u, "last_check"))) throw new Refusal(1, "今天已经签到过了");
            int series = streak(u) + 1;
            int reward = CHECK_IN_REWARDS[Math.min(series, CHECK_IN_REWARDS.length) - 1];
            u.addProperty("last_check", today);
            u.addProperty("check_num", series);
            u.addProperty("total_days", num(u, "total_days", 0) + 1);
            u.addProperty("check_points", num(u, "check_points", 0) + reward);
            addPoints(u, reward, "签到奖励");
            JsonObject r = new JsonObject();
            r.addProperty("series_check", series);
            r.addProperty("total_days", num(u, "total_days", 0));
            r.addProperty("total_points", num(u, "check_points", 0));
            return r;
        });
        ROUTES.put("user/pointsLog", q -> page(reversed(user(q).getAsJsonArray("points_log")), q));
        ROUTES.put(STS_PATH, q -> {
            user(q);
            JsonObject r = new JsonObject();
            r.addProperty("AccessKeyId", "STS." + hex(8));
            r.addProperty("AccessKeySecret", hex(16));
            r.addProperty("SecurityToken", hex(32));
            r.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
            r.addProperty("StatusCode", "200");
            db.getAsJsonObject("oss_keys").add(s(r, "AccessKeyId"), r.deepCopy());
            return r;
        });

        // addresses
        ROUTES.put("user/UserAddr", q -> {
            JsonObject u = user(q);
            JsonArray all = new JsonArray();
            JsonObject preferred = null;
            for (JsonElement e : u.getAsJsonArray("addresses")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("detail", s(a, "province") + s(a, "city") + s(a, "area"));
                all.add(a);
                if ("1".equals(s(a, "is_default"))) preferred = a;
            }
            if (!"1".equals(s(q, "is_default"))) return all;
            if (preferred == null) throw new Refusal(1, "请先添加默认收货地址");
            return preferred;
        });
        ROUTES.put("user/editRecieveAddr", q -> {
            JsonObject u = user(q);
            JsonArray list = u.getAsJsonArray("addresses");
            String id = s(q, "id");
            JsonObject a = id.isEmpty() || "0".equals(id) ? null : must(find(list, "id", id), "地址不存在");
            String name = need(q, "recieve_name", "请填写收货人");
            String mobile = need(q, "mobile", "请填写手机号");
            if (!mobile.matches("1\\d{10}")) throw new Refusal(1, "手机号格式不正确");
            JsonObject province = find(db.getAsJsonArray("areas"), "id", s(q, "prov_id"));
            JsonObject city = province == null ? null : find(province.getAsJsonArray("cities"), "id", s(q, "city_id"));
            JsonObject area = must(city == null ? null : find(city.getAsJsonArray("areas"), "id", s(q, "country_id")), "请选择所在地区");
            String detail = need(q, "address_detail", "请填写详细地址");
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", next());
                list.add(a);
            }
            a.addProperty("reciever", name);
            a.addProperty("recieve_mobile", mobile);
            a.addProperty("province_id", s(province, "id"));
            a.addProperty("province", s(province, "item_name"));
            a.addProperty("city_id", s(city, "id"));
            a.addProperty("city", s(city, "item_name"));
            a.addProperty("area_id", s(area, "id"));
            a.addProperty("area", s(area, "item_name"));
            a.addProperty("address_detail", detail);
            boolean preferred = "1".equals(s(q, "is_default")) || list.size() == 1;
            if (preferred) for (JsonElement e : list) e.getAsJsonObject().addProperty("is_default", "0");
            a.addProperty("is_default", preferred ? "1" : "0");
            return "保存成功";
        });
        ROUTES.put("user/delete_userAddr", q -> {
            JsonArray list = user(q).getAsJsonArray("addresses");
            JsonObject a = must(find(list, "id", s(q, "address_id")), "地址不存在");
            list.remove(a);
            if ("1".equals(s(a, "is_default")) && list.size() > 0) list.get(0).getAsJsonObject().addProperty("is_default", "1");
            return "删除成功";
        });
        ROUTES.put("admin/shops/selectItems", q -> {
            user(q);
            if (!"areas".equals(s(q, "types"))) throw new Refusal(1, "不支持的选项类型");
            return db.getAsJsonArray("areas");
        });

        // home, news, finds
        ROUTES.put("finds/app_finds_status", q -> {
            JsonObject r = new JsonObject();
            r.addProperty("finds_status", s(db, "finds_status"));
            return r;
        });
        ROUTES.put("finds/home_page", q -> {
            optionalUser(q);
            JsonObject home = db.getAsJsonObject("home").deepCopy();
            home.add("banner", db.getAsJsonArray("banners"));
            return home;
        });
        ROUTES.put("finds/goods_news", q -> page(db.getAsJsonArray("news"), q));
        ROUTES.put("finds/findsNews", q -> page(seedList(q, "finds_news"), q));
        ROUTES.put("finds/brands", q -> page(seedList(q, "brands"), q));
        ROUTES.put("finds/storesNet", q -> page(seedList(q, "stores"), q));
        ROUTES.put("finds/online_sign", q -> {
            optionalUser(q);
            JsonObject sign = new JsonObject();
            sign.addProperty("name", need(q, "name", "请填写姓名"));
            String mobile = need(q, "mobile_phone", "请填写手机号");
            if (!mobile.matches("1\\d{10}")) throw new Refusal(1, "手机号格式不正确");
            sign.addProperty("mobile_phone", mobile);
            sign.addProperty("address", s(q, "address"));
            sign.addProperty("email", s(q, "email"));
            sign.addProperty("sign_text", s(q, "sign_text"));
            sign.addProperty("create_time", now());
            db.getAsJsonArray("signups").add(sign);
            return "报名成功，我们会尽快与您联系";
        });
        ROUTES.put("goods/aboutus", q -> {
            optionalUser(q);
            return db.getAsJsonObject("about");
        });

        // goods, reviews, cart
        ROUTES.put("goods/shop_goodsList", q -> {
            optionalUser(q);
            JsonArray out = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject b = new JsonObject();
                b.addProperty("id", s(g, "id"));
                b.addProperty("goods_str1", s(g, "name"));
                b.addProperty("goods_str2", s(g, "subtitle"));
                b.addProperty("goods_str3", s(g, "spec"));
                b.addProperty("goods_price", s(g, "price"));
                b.addProperty("goods_num", s(g, "unit"));
                b.addProperty("goods_pic_url", s(g, "pic"));
                out.add(b);
            }
            return page(out, q);
        });
        ROUTES.put("goods/shop_goodsDetail", q -> {
            optionalUser(q);
            JsonObject g = goods(s(q, "goods_id"));
            JsonObject b = new JsonObject();
            b.addProperty("goods_id", s(g, "id"));
            b.addProperty("goods_name", s(g, "name"));
            b.addProperty("goods_url", s(g, "pic"));
            b.addProperty("goods_pic_url", s(g, "pic"));
            b.addProperty("goods_price", s(g, "price"));
            b.addProperty("goods_num", s(g, "unit"));
            b.addProperty("goods_detail", s(g, "detail"));
            b.addProperty("shipping_fee", s(g, "shipping_fee"));
            return b;
        });
        ROUTES.put("goods/comments", q -> {
            optionalUser(q);
            JsonObject g = goods(s(q, "goods_id"));
            // has_image: 1 = only reviews with pictures, 2 = all reviews
            boolean withPictures = num(q, "has_image", 2) == 1;
            JsonArray out = new JsonArray();
            for (JsonElement e : reversed(db.getAsJsonArray("comments"))) {
                JsonObject c = e.getAsJsonObject();
                JsonArray pics = c.getAsJsonArray("pics");
                if (!s(c, "goods_id").equals(s(g, "id")) || withPictures && pics.size() == 0) continue;
                JsonObject b = new JsonObject();
                for (String k : new String[]{"id", "order_id", "goods_id", "nickname", "avatar_url", "comments", "create_time"}) {
                    b.addProperty(k, s(c, k));
                }
                b.addProperty("goods_name", s(g, "name"));
                List<String> urls = new ArrayList<>();
                for (JsonElement p : pics) urls.add(p.getAsString());
                b.addProperty("comment_pics", String.join(",", urls));
                b.add("comment_pics_url", pics);
                out.add(b);
            }
            return page(out, q);
        });
        ROUTES.put("goods/addCart", q -> {
            JsonArray cart = user(q).getAsJsonArray("cart");
            JsonObject g = goods(s(q, "goods_id"));
            int count = num(q, "count", 0);
            if (count < 1) throw new Refusal(1, "购买数量至少为1");
            JsonObject line = find(cart, "goods_id", s(g, "id"));
            if (line == null) {
                line = new JsonObject();
                line.addProperty("goods_id", s(g, "id"));
                line.addProperty("count", 0);
                cart.add(line);
            }
            line.addProperty("count", num(line, "count", 0) + count);
            return "已加入购物车";
        });
        ROUTES.put("goods/userCart", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : user(q).getAsJsonArray("cart")) out.add(cartLine(e.getAsJsonObject()));
            return page(out, q);
        });
        ROUTES.put("goods/handle_cart", q -> {
            JsonObject line = must(find(user(q).getAsJsonArray("cart"), "goods_id", s(q, "goods_id")), "购物车中没有该商品");
            int count = num(line, "count", 0);
            if ("1".equals(s(q, "handle_type"))) {
                count++;
            } else if ("2".equals(s(q, "handle_type"))) {
                if (count <= 1) throw new Refusal(1, "数量不能少于1");
                count--;
            } else {
                throw new Refusal(1, "操作类型无效");
            }
            line.addProperty("count", count);
            return cartLine(line);
        });
        ROUTES.put("goods/delete_cart", q -> {
            JsonArray cart = user(q).getAsJsonArray("cart");
            int before = cart.size();
            for (String id : s(q, "goods_id").split(",")) {
                JsonObject line = find(cart, "goods_id", id.trim());
                if (line != null) cart.remove(line);
            }
            if (cart.size() == before) throw new Refusal(1, "购物车中没有该商品");
            return "已删除";
        });

        // payment
        ROUTES.put("payment/carts_pay", q -> {
            JsonObject u = user(q);
            JsonArray lines = new JsonArray();
            try {
                for (JsonElement e : JsonParser.parseString(s(q, "goods_info")).getAsJsonArray()) {
                    lines.add(line(s(e.getAsJsonObject(), "goods_id"), num(e.getAsJsonObject(), "goods_count", 0)));
                }
            } catch (RuntimeException e) {
                throw new Refusal(1, "商品信息有误");
            }
            JsonObject result = createOrder(u, q, lines);
            for (JsonElement e : lines) {
                JsonObject inCart = find(u.getAsJsonArray("cart"), "goods_id", s(e.getAsJsonObject(), "goods_id"));
                if (inCart != null) u.getAsJsonArray("cart").remove(inCart);
            }
            return result;
        });
        ROUTES.put("payment/payForGood", q -> {
            JsonArray lines = new JsonArray();
            lines.add(line(s(q, "goods_id"), num(q, "goods_count", 0)));
            return createOrder(user(q), q, lines);
        });
        ROUTES.put("payment/repay_goods", q -> {
            JsonObject o = order(user(q), q);
            if (!"0".equals(s(o, "order_status"))) throw new Refusal(1, "该订单无需支付");
            String payType = payType(q);
            o.addProperty("pay_type", payType);
            return payResult(o, payType);
        });

        // orders
        ROUTES.put("goods/allOrders", q -> {
            JsonObject u = user(q);
            String type = s(q, "order_type");
            JsonArray out = new JsonArray();
            for (JsonObject o : ordersOf(u)) if (inType(o, type)) out.add(orderBean(o));
            return page(out, q);
        });
        ROUTES.put("goods/all_orders_count", q -> {
            List<JsonObject> orders = ordersOf(user(q));
            JsonObject r = new JsonObject();
            for (String type : new String[]{"all", "noPay", "noShip", "noRecieve", "noComment", "reback"}) {
                int n = 0;
                for (JsonObject o : orders) if (inType(o, type)) n++;
                r.addProperty(type + "_orders", String.valueOf(n));
            }
            return r;
        });
        ROUTES.put("goods/orderDetail", q -> orderBean(order(user(q), q)));
        ROUTES.put("goods/cancelOrder", q -> {
            JsonObject u = user(q);
            JsonObject o = order(u, q);
            if (!"0".equals(s(o, "order_status"))) throw new Refusal(1, "只有待付款的订单可以取消");
            db.getAsJsonArray("orders").remove(o);
            if (num(o, "used_points", 0) > 0) addPoints(u, num(o, "used_points", 0), "取消订单退还");
            return "订单已取消";
        });
        ROUTES.put("goods/closeOrder", q -> {
            JsonObject o = order(user(q), q);
            if (!"1".equals(s(o, "order_status")) || !"1".equals(s(o, "shipping_status"))) throw new Refusal(1, "该订单不能确认收货");
            o.addProperty("shipping_status", "2");
            o.getAsJsonArray("traces").add(trace("买家已确认收货"));
            return "已确认收货";
        });
        ROUTES.put("goods/modifyAddr", q -> {
            JsonObject u = user(q);
            JsonObject o = order(u, q);
            boolean unshipped = "0".equals(s(o, "order_status")) || "1".equals(s(o, "order_status")) && "0".equals(s(o, "shipping_status"));
            if (!unshipped) throw new Refusal(1, "订单已发货，不能修改地址");
            copyAddress(o, must(find(u.getAsJsonArray("addresses"), "id", s(q, "user_receieve_id")), "地址不存在"));
            return "地址已修改";
        });
        ROUTES.put("goods/shipTrace", q -> {
            JsonObject o = order(user(q), q);
            if (s(o, "shipping_code").isEmpty()) throw new Refusal(1, "订单尚未发货");
            if (!s(q, "shipping_code").isEmpty() && !s(q, "shipping_code").equals(s(o, "shipping_code"))) {
                throw new Refusal(1, "运单号与订单不符");
            }
            JsonObject r = new JsonObject();
            r.add("traces", o.getAsJsonArray("traces"));
            return r;
        });
        ROUTES.put("goods/reback_reason", q -> db.getAsJsonArray("reback_reasons"));
        ROUTES.put("goods/reback_goods_apply", q -> {
            JsonObject o = order(user(q), q);
            if (!"1".equals(s(o, "order_status"))) throw new Refusal(1, "该订单不能申请售后");
            String type = s(q, "reback_type");
            if (!"1".equals(type) && !"2".equals(type)) throw new Refusal(1, "请选择售后类型");
            o.addProperty("reback_reason", need(q, "reback_reason", "请选择退货原因"));
            o.addProperty("reback_type", type);
            o.addProperty("reback_other", s(q, "reback_other"));
            o.addProperty("order_status", "2");
            return "售后申请已提交";
        });
        ROUTES.put("user/commentsOrder", q -> {
            JsonObject u = user(q);
            JsonObject o = order(u, q);
            if (!"1".equals(s(o, "order_status")) || !"2".equals(s(o, "shipping_status")) || !"0".equals(s(o, "comment_status"))) {
                throw new Refusal(1, "该订单不能评价");
            }
            String text = need(q, "comment_txt", "请填写评价内容");
            JsonArray lines = o.getAsJsonArray("goods");
            String goodsId = find(lines, "goods_id", s(q, "good_id")) != null ? s(q, "good_id") : s(lines.get(0).getAsJsonObject(), "goods_id");
            JsonArray pics = new JsonArray();
            for (String name : s(q, "comment_pics").split(",")) {
                if (!name.trim().isEmpty() && !name.startsWith("http") && !OBJECTS.containsKey("user/" + name.trim())) {
                    throw new Refusal(1, "图片上传失败，请重试");
                }
                if (!name.trim().isEmpty()) pics.add(name.startsWith("http") ? name.trim() : FILES + "user/" + name.trim());
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", next());
            c.addProperty("goods_id", goodsId);
            c.addProperty("order_id", s(o, "order_id"));
            c.addProperty("nickname", s(u, "nickname"));
            c.addProperty("avatar_url", s(u, "avatar_url"));
            c.addProperty("comments", text);
            c.add("pics", pics);
            for (String k : new String[]{"similar_rate", "service_rate", "shipping_rate"}) c.addProperty(k, s(q, k));
            c.addProperty("create_time", now());
            db.getAsJsonArray("comments").add(c);
            o.addProperty("comment_status", "1");
            return "评价成功";
        });

        // help and feedback
        ROUTES.put("goods/buy_notes", q -> {
            optionalUser(q);
            return db.getAsJsonArray("faq");
        });
        ROUTES.put("goods/notes_handle", q -> {
            JsonObject u = optionalUser(q);
            must(find(db.getAsJsonArray("faq"), "id", s(q, "quest_id")), "问题不存在");
            String handled = s(q, "is_handle");
            if (!"1".equals(handled) && !"0".equals(handled)) throw new Refusal(1, "参数无效");
            JsonObject note = new JsonObject();
            note.addProperty("user_id", u == null ? "" : s(u, "id"));
            note.addProperty("quest_id", s(q, "quest_id"));
            note.addProperty("is_handle", handled);
            db.getAsJsonArray("note_handles").add(note);
            return "感谢您的反馈";
        });
        ROUTES.put("goods/user_advice", q -> {
            JsonObject u = optionalUser(q);
            String type = s(q, "advice_type");
            if (!"1".equals(type) && !"2".equals(type)) throw new Refusal(1, "请选择反馈类型");
            JsonObject advice = new JsonObject();
            advice.addProperty("user_id", u == null ? "" : s(u, "id"));
            advice.addProperty("advice_type", type);
            advice.addProperty("advice_txt", need(q, "advice_txt", "请填写反馈内容"));
            advice.addProperty("create_time", now());
            db.getAsJsonArray("advices").add(advice);
            return "提交成功，感谢您的反馈";
        });
    }

    // ------------------------------------------------------------------------ WeChat sign-in stand-in

    /**
     * WeChat's OAuth server, as a plain stand-in for its two GETs. An authorisation code, as the WeChat
     * app hands it to the app, is the openid of a seeded WeChat account ("wechat"), a dot and a nonce;
     * it buys one access token, once, and that token reads its own account.
     */
    private static void wechat(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), urlDecode(pair.substring(eq + 1)));
        }
        JsonObject r = new JsonObject();
        synchronized (ShopServer.class) {
            JsonObject grants = db.getAsJsonObject("wx_grants");
            String code = q.getOrDefault("code", "");
            if ("/sns/oauth2/access_token".equals(ex.getRequestURI().getPath())) {
                JsonObject account = find(db.getAsJsonArray("wechat"), "openid", code.replaceFirst("\\..*", ""));
                // Any non-empty appid and secret pass in this stub, and a code is not tied to an
                // app; WeChat checks both against the registered app and refuses an unknown appid
                // (errcode 40013) or a wrong secret.
                if (q.getOrDefault("appid", "").isEmpty() || q.getOrDefault("secret", "").isEmpty()) {
                    r.addProperty("errcode", 40013);
                    r.addProperty("errmsg", "invalid appid");
                } else if (!"authorization_code".equals(q.get("grant_type")) || !code.contains(".") || account == null) {
                    r.addProperty("errcode", 40029);
                    r.addProperty("errmsg", "invalid code");
                } else if (grants.has(code)) {
                    r.addProperty("errcode", 40163);
                    r.addProperty("errmsg", "code been used");
                } else {
                    r.addProperty("access_token", hex(16));
                    r.addProperty("expires_in", 7200);
                    r.addProperty("refresh_token", hex(16));
                    r.addProperty("openid", s(account, "openid"));
                    r.addProperty("scope", "snsapi_userinfo");
                    grants.add(code, r);
                }
            } else if ("/sns/userinfo".equals(ex.getRequestURI().getPath())) {
                for (Map.Entry<String, JsonElement> g : grants.entrySet()) {
                    JsonObject grant = g.getValue().getAsJsonObject();
                    // A token is matched however old it is, although the grant said expires_in
                    // 7200; WeChat refuses an expired access token (errcode 42001) once those
                    // seconds pass.
                    if (s(grant, "access_token").equals(q.get("access_token")) && s(grant, "openid").equals(q.get("openid"))) {
                        r = find(db.getAsJsonArray("wechat"), "openid", s(grant, "openid"));
                    }
                }
                if (r.size() == 0) {
                    r.addProperty("errcode", 40001);
                    r.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
                }
            } else {
                // No path here takes the refresh_token handed out above, so
                // /sns/oauth2/refresh_token and /sns/auth, which WeChat serves, both get this
                // invalid-url answer in this stub.
                r.addProperty("errcode", 40066);
                r.addProperty("errmsg", "invalid url");
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------- OSS stand-in

    /**
     * The OSS service, as a stand-in for PutObject into BUCKET: a request signed (OSS header signature)
     * with a key that user/create_oss_sts handed out, with its security token and before it expires,
     * keeps its bytes in OBJECTS; FILES serves them back. Refusals are OSS error documents.
     */
    private static void oss(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String key = ex.getRequestURI().getPath().substring(1);
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        int colon = auth.lastIndexOf(':');
        String error = null;
        int status = 403;
        synchronized (ShopServer.class) {
            JsonElement cred = auth.startsWith("OSS ") && colon > 4 ? db.getAsJsonObject("oss_keys").get(auth.substring(4, colon)) : null;
            if (!host.equals(BUCKET + "." + OSS_HOST)) {
                status = 404;
                error = "NoSuchBucket";
            } else if (!"PUT".equals(ex.getRequestMethod()) || key.isEmpty()) {
                status = 405;
                error = "MethodNotAllowed";
            } else if (cred == null || !s(cred.getAsJsonObject(), "SecurityToken").equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
                error = "InvalidAccessKeyId";
            } else if (Instant.parse(s(cred.getAsJsonObject(), "Expiration")).isBefore(Instant.now())) {
                error = "SecurityTokenExpired";
            } else if (!ossSignature(ex, key, s(cred.getAsJsonObject(), "AccessKeySecret")).equals(auth.substring(colon + 1))) {
                error = "SignatureDoesNotMatch";
            } else {
                // The object is stored without comparing the body with a Content-MD5 header, and
                // without checking the Date header against the clock. OSS refuses a body that does
                // not match Content-MD5 (InvalidDigest) and a request whose Date is too far from
                // its own time (RequestTimeTooSkewed).
                OBJECTS.put(key, body);
            }
        }
        String requestId = hex(12).toUpperCase(Locale.ROOT);
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        if (error == null) {
            try {
                StringBuilder md5 = new StringBuilder();
                for (byte x : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", x));
                ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        // Message repeats the error code in this stub; OSS puts a sentence describing the error
        // there.
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + error + "</Code><Message>" + error
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + host + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/xml", out);
    }

    /** Base64 HMAC-SHA1 of: verb, Content-MD5, Content-Type, Date, the sorted x-oss- headers, /bucket/key. */
    private static String ossSignature(HttpExchange ex, String key, String secret) {
        StringBuilder text = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = ex.getRequestHeaders().getFirst(name);
            text.append(value == null ? "" : value).append('\n');
        }
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-oss-")) ossHeaders.put(name, h.getValue().get(0).trim());
        }
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) text.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        // The resource part is always /bucket/key with the query dropped; OSS also adds any signed
        // subresources from the query string (such as ?acl) to it. A request that signs one
        // therefore fails here with SignatureDoesNotMatch.
        text.append('/').append(BUCKET).append('/').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------------ users, tokens

    private static JsonArray users() {
        return db.getAsJsonArray("users");
    }

    /** The user of the request's token; 9000 when the token is missing, unknown or expired. */
    private static JsonObject user(JsonObject q) throws Refusal {
        String token = s(q, "token");
        Session session = sessions.get(token);
        if (session == null || session.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            throw new Refusal(9000, "登录已过期，请重新登录");
        }
        return find(users(), "id", session.userId);
    }

    /** Null when no token is sent; a sent token must be valid. */
    private static JsonObject optionalUser(JsonObject q) throws Refusal {
        return s(q, "token").isEmpty() ? null : user(q);
    }

    private static JsonObject loginBean(JsonObject u) {
        sessions.values().removeIf(session -> session.userId.equals(s(u, "id")));
        String token = hex(16);
        sessions.put(token, new Session(s(u, "id"), System.currentTimeMillis() + TOKEN_LIFETIME));
        u.addProperty("last_login_time", now());
        JsonObject bean = profile(u);
        bean.addProperty("token", token);
        return bean;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"id", "sex", "nickname", "birthday", "user_avatar", "avatar_url", "wx_openid",
                "wx_nickname", "wx_avatar", "create_time", "last_login_time"}) {
            p.addProperty(k, s(u, k));
        }
        int points = num(u, "points", 0);
        p.addProperty("user_mobile", s(u, "mobile"));
        p.addProperty("points", String.valueOf(points));
        p.addProperty("points_deducted", money(points / 100.0));
        p.addProperty("is_set_passwd", s(u, "passwd_hash").isEmpty() ? "0" : "1");
        p.addProperty("is_check", LocalDate.now().toString().equals(s(u, "last_check")) ? 1 : 0);
        p.addProperty("check_num", streak(u));
        return p;
    }

    private static JsonObject newUser(String mobile, String nickname) {
        JsonObject u = new JsonObject();
        u.addProperty("id", next());
        u.addProperty("mobile", mobile);
        u.addProperty("passwd_hash", "");
        u.addProperty("nickname", nickname.isEmpty() ? "用户" + mobile.substring(7) : nickname);
        u.addProperty("sex", "3");
        for (String k : new String[]{"birthday", "user_avatar", "avatar_url", "wx_openid", "wx_nickname", "wx_avatar"}) u.addProperty(k, "");
        u.addProperty("points", 0);
        u.addProperty("create_time", now());
        for (String k : new String[]{"addresses", "cart", "points_log"}) u.add(k, new JsonArray());
        users().add(u);
        return u;
    }

    /** Days checked in a row, counting only a run that reaches today or yesterday. */
    private static int streak(JsonObject u) {
        String last = s(u, "last_check");
        boolean running = last.equals(LocalDate.now().toString()) || last.equals(LocalDate.now().minusDays(1).toString());
        return running ? num(u, "check_num", 0) : 0;
    }

    private static void addPoints(JsonObject u, int delta, String reason) {
        u.addProperty("points", num(u, "points", 0) + delta);
        JsonObject log = new JsonObject();
        log.addProperty("id", next());
        log.addProperty("points_desc", reason);
        log.addProperty("plus_not", delta < 0 ? "1" : "0");
        log.addProperty("points", String.valueOf(Math.abs(delta)));
        log.addProperty("create_time", now());
        u.getAsJsonArray("points_log").add(log);
    }

    private static String mobile(JsonObject q) throws Refusal {
        String mobile = need(q, "mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Refusal(1, "手机号格式不正确");
        return mobile;
    }

    private static boolean expired(Code c) {
        return System.currentTimeMillis() - c.sent > CODE_LIFETIME;
    }

    private static void checkCode(String mobile, String code) throws Refusal {
        Code c = codes.get(mobile);
        if (c == null || expired(c)) throw new Refusal(1, "验证码已失效，请重新获取");
        if (!c.code.equals(code)) throw new Refusal(1, "验证码错误");
    }

    // -------------------------------------------------------------------------- goods and orders

    private static JsonObject goods(String id) throws Refusal {
        return must(find(db.getAsJsonArray("goods"), "id", id), "商品不存在");
    }

    private static JsonObject cartLine(JsonObject line) throws Refusal {
        JsonObject g = goods(s(line, "goods_id"));
        JsonObject b = new JsonObject();
        b.addProperty("goods_id", s(g, "id"));
        b.addProperty("goods_name", s(g, "name"));
        b.addProperty("goods_str3", s(g, "spec"));
        b.addProperty("goods_price", s(g, "price"));
        b.addProperty("goods_count", s(line, "count"));
        b.addProperty("cover_url", s(g, "pic"));
        b.addProperty("shipping_fee", s(g, "shipping_fee"));
        return b;
    }

    private static JsonObject line(String goodsId, int count) {
        JsonObject line = new JsonObject();
        line.addProperty("goods_id", goodsId);
        line.addProperty("goods_count", count);
        return line;
    }

    /** A new order waiting for payment, priced from the goods held here; returns the pay request. */
    private static JsonObject createOrder(JsonObject u, JsonObject q, JsonArray lines) throws Refusal {
        if (lines.size() == 0) throw new Refusal(1, "请选择商品");
        JsonObject address = must(find(u.getAsJsonArray("addresses"), "id", s(q, "receieve_address_id")), "请选择收货地址");
        String payType = payType(q);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", next());
        o.addProperty("user_id", s(u, "id"));
        o.addProperty("order_status", "0");
        o.addProperty("shipping_status", "0");
        o.addProperty("comment_status", "0");
        o.add("goods", lines);
        price(o, u, "1".equals(s(q, "is_use_points")) ? num(q, "used_points", 0) : 0);
        o.addProperty("receieve_address_id", s(address, "id"));
        copyAddress(o, address);
        for (String k : new String[]{"remark", "is_need_invoice", "invoice_info", "invoice_no"}) o.addProperty(k, s(q, k));
        o.addProperty("pay_type", payType);
        o.addProperty("create_time", now());
        o.addProperty("close_time", LocalDateTime.now().plusMinutes(30).format(TIME));
        o.addProperty("order_no", orderNo(o));
        o.add("traces", new JsonArray());
        if (num(o, "used_points", 0) > 0) addPoints(u, -num(o, "used_points", 0), "订单抵扣");
        db.getAsJsonArray("orders").add(o);
        return payResult(o, payType);
    }

    /** Goods total, shipping, points used (capped by the balance and by the sum less 0.01) and what is left to pay. */
    private static void price(JsonObject o, JsonObject u, int wantedPoints) throws Refusal {
        double total = 0;
        double shipping = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = goods(s(line, "goods_id"));
            int count = num(line, "goods_count", 0);
            if (count < 1) throw new Refusal(1, "购买数量至少为1");
            line.addProperty("goods_price", s(g, "price"));
            total += Double.parseDouble(s(g, "price")) * count;
            shipping += Double.parseDouble(s(g, "shipping_fee"));
        }
        int cap = (int) Math.floor((total + shipping - 0.01) * 100 + 1e-6);
        int used = Math.max(0, Math.min(wantedPoints, Math.min(num(u, "points", 0), cap)));
        o.addProperty("total_price", money(total));
        o.addProperty("shipping_fee", money(shipping));
        o.addProperty("is_use_points", used > 0 ? "1" : "0");
        o.addProperty("used_points", used);
        o.addProperty("points_price", money(used / 100.0));
        o.addProperty("real_price", money(total + shipping - used / 100.0));
    }

    private static String payType(JsonObject q) throws Refusal {
        String payType = s(q, "pay_type");
        if (!"zfb".equals(payType) && !"wxpay".equals(payType)) throw new Refusal(1, "请选择支付方式");
        return payType;
    }

    /** What the app hands to the payment SDK; nothing here ever marks the order paid. */
    private static JsonObject payResult(JsonObject o, String payType) {
        JsonObject r = new JsonObject();
        r.addProperty("order_id", Integer.parseInt(s(o, "order_id")));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("zfb".equals(payType)) {
            String order = "app_id=PLACEHOLDER_APP_ID&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + timestamp
                    + "&out_trade_no=" + s(o, "order_no") + "&total_amount=" + s(o, "real_price")
                    + "&subject=" + urlEncode("蘑菇订单" + s(o, "order_no"));
            r.addProperty("result", order + "&sign=" + sha256(order));
        } else {
            JsonObject w = new JsonObject();
            w.addProperty("appid", "PLACEHOLDER_APP_ID");
            w.addProperty("partnerid", "PLACEHOLDER_PARTNER_ID");
            w.addProperty("prepayid", "wx" + s(o, "order_no") + hex(4));
            w.addProperty("noncestr", hex(8));
            w.addProperty("timestamp", timestamp);
            w.addProperty("sign", sha256("appid=" + s(w, "appid") + "&noncestr=" + s(w, "noncestr") + "&package=Sign=WXPay&partnerid="
                    + s(w, "partnerid") + "&prepayid=" + s(w, "prepayid") + "&timestamp=" + timestamp).toUpperCase());
            r.add("result", w);
        }
        return r;
    }

    private static String orderNo(JsonObject o) {
        return s(o, "create_time").substring(0, 10).replace("-", "") + String.format("%06d", Integer.parseInt(s(o, "order_id")));
    }

    private static void copyAddress(JsonObject o, JsonObject a) {
        o.addProperty("receieve_address_id", s(a, "id"));
        o.addProperty("reciever", s(a, "reciever"));
        o.addProperty("recieve_mobile", s(a, "recieve_mobile"));
        for (String k : new String[]{"province", "city", "area", "address_detail"}) o.addProperty(k, s(a, k));
    }

    private static JsonObject order(JsonObject u, JsonObject q) throws Refusal {
        JsonObject o = find(db.getAsJsonArray("orders"), "order_id", s(q, "order_id"));
        if (o == null || !s(o, "user_id").equals(s(u, "id"))) throw new Refusal(1, "订单不存在");
        return o;
    }

    /** The user's orders, newest first. */
    private static List<JsonObject> ordersOf(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("orders")) {
            if (s(e.getAsJsonObject(), "user_id").equals(s(u, "id"))) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "create_time")).thenComparing(o -> num(o, "order_id", 0)).reversed());
        return list;
    }

    private static boolean inType(JsonObject o, String type) {
        String order = s(o, "order_status");
        String shipping = s(o, "shipping_status");
        switch (type) {
            case "noPay":
                return "0".equals(order);
            case "noShip":
                return "1".equals(order) && "0".equals(shipping);
            case "noRecieve":
                return "1".equals(order) && "1".equals(shipping);
            case "noComment":
                return "1".equals(order) && "2".equals(shipping) && "0".equals(s(o, "comment_status"));
            case "reback":
                return "2".equals(order) || "3".equals(order) || "4".equals(order);
            default:
                return true;
        }
    }

    private static JsonObject orderBean(JsonObject o) throws Refusal {
        JsonObject b = o.deepCopy();
        b.remove("goods");
        b.remove("traces");
        b.remove("user_id");
        JsonArray info = new JsonArray();
        int count = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = goods(s(line, "goods_id"));
            JsonObject i = new JsonObject();
            i.addProperty("goods_id", s(g, "id"));
            i.addProperty("goods_name", s(g, "name"));
            i.addProperty("cover_pic_url", s(g, "pic"));
            i.addProperty("goods_price", s(line, "goods_price"));
            i.addProperty("goods_num", s(line, "goods_count"));
            // boxes per unit (the app shows "规格N箱" and counts goods_count × goods_num): one for every goods here
            i.addProperty("goods_count", "1");
            info.add(i);
            count += num(line, "goods_count", 0);
        }
        JsonObject first = info.get(0).getAsJsonObject();
        for (String k : new String[]{"goods_id", "goods_name", "cover_pic_url"}) b.addProperty(k, s(first, k));
        b.add("goods_info", info);
        b.addProperty("goods_count", String.valueOf(count));
        b.addProperty("addr_detail", s(o, "province") + " " + s(o, "city") + " " + s(o, "area"));
        if (!b.has("reback_reason")) b.addProperty("reback_reason", "");
        return b;
    }

    private static JsonObject trace(String station) {
        JsonObject t = new JsonObject();
        t.addProperty("acceptStation", station);
        t.addProperty("acceptTime", now());
        return t;
    }

    // ------------------------------------------------------------------------------------ helpers

    private static JsonArray seedList(JsonObject q, String name) throws Refusal {
        optionalUser(q);
        return db.getAsJsonArray(name);
    }

    /** {data: [...]}: page from 1, per_page 10 unless sent. */
    private static JsonObject page(JsonArray all, JsonObject q) {
        int page = Math.max(1, num(q, "page", 1));
        int perPage = num(q, "per_page", 10);
        if (perPage < 1) perPage = 10;
        JsonArray out = new JsonArray();
        for (long i = (long) (page - 1) * perPage; i < Math.min(all.size(), (long) page * perPage); i++) out.add(all.get((int) i));
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", out);
        return wrapper;
    }

    private static JsonArray reversed(JsonArray list) {
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) out.add(list.get(i));
        return out;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        try {
            return (int) Double.parseDouble(s(o, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String need(JsonObject q, String key, String message) throws Refusal {
        String value = s(q, key).trim();
        if (value.isEmpty()) throw new Refusal(1, message);
        return value;
    }

    private static JsonObject must(JsonObject found, String message) throws Refusal {
        if (found == null) throw new Refusal(1, message);
        return found;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (!value.isEmpty() && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String next() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value + 1e-9);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain 200 px picture, its colour taken from the path. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
