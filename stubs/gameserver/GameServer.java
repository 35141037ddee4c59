// Stands in for the game's server (not rebuilt): answers every ServerApi path on 127.0.0.1 with
// {"code":0,"msg":"ok","data":...}; server policy comes from a JSON file a run can swap.
package gameserver;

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
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class GameServer {
    private static final String PROFILE = "/api/v1/user/profile";

    private final HttpServer server;
    private final JsonObject policy;
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final byte[] png;
    private JsonObject user;
    private String token;
    private String skey;

    private GameServer(int port) throws IOException {
        String file = System.getProperty("server.policy", "stubs/gameserver/policy.json");
        policy = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0xF5A623));
        g.fillRect(0, 0, 16, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject policy() {
        return policy;
    }

    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        if (path.equals("/files/placeholder.png")) {
            reply(ex, "image/png", png);
        } else if (path.equals("/files/app.apk")) {
            reply(ex, "application/vnd.android.package-archive", "PK stand-in apk bytes".getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject body = parse(ex.getRequestHeaders().getFirst("Content-Type"), in);
            String json = answer(path, body).toString().replace("{base}", base());
            reply(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject answer(String path, JsonObject in) {
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(in);
        JsonObject data = new JsonObject();
        switch (path) {
            case "/api/v1/user/login":
                token = null;
                data = userAnswer();
                break;
            case "/api/wechat/appauth":
                String code = str(in, "code");
                if (code == null || code.isEmpty()) {
                    return fail("code is empty");
                }
                user().addProperty("wx_openid", "wx_" + md5(code).substring(0, 16));
                data = userAnswer();
                break;
            case PROFILE:
            case "/api/v3/invite/myinfo":
                data = userAnswer();
                break;
            case "/api/config/get":
                JsonElement bucket = policy.has(path) ? policy.getAsJsonObject(path).get(String.valueOf(str(in, "code"))) : null;
                return ok(bucket != null ? bucket.deepCopy() : data);
            case "/api/v3/user/chk":
                data.addProperty("timestamp", System.currentTimeMillis() / 1000);
                break;
            case "/api/v3/invite/bind":
                data.addProperty("invite_code", str(in, "invite_code"));
                break;
            case "/api/v3/user/checkrealname":
                String name = str(in, "real_name");
                String idNo = str(in, "id_no");
                if (name == null || name.trim().isEmpty()) {
                    return fail("姓名不能为空");
                }
                if (idNo == null || !idNo.matches("\\d{17}[\\dX]")) {
                    return fail("身份证号格式不正确");
                }
                break;
            case "/api/v3/device/sync/blackbox":
            case "/api/v5/device/sync/token":
                String sign = md5(str(in, "black_box") + str(in, "timestamp") + skey + "v2");
                if (!sign.equals(str(in, "sign"))) {
                    return fail("bad sign");
                }
                break;
            case "/api/file/upload":
                data = in.deepCopy();
                break;
        }
        merge(data, policy.get(path));
        return ok(data);
    }

    /** The one user of this server; created at first use. */
    private JsonObject user() {
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", "10001");
            user.addProperty("nickname", "玩家10001");
            user.addProperty("avatar", "{base}/files/placeholder.png");
            user.addProperty("invite_qrcode", "{base}/files/placeholder.png");
            user.addProperty("risk_level", 0);
            user.addProperty("reg_sc2", "");
            user.addProperty("source", "");
            user.addProperty("wx_openid", "");
        }
        return user;
    }

    /** The user with the session's token (login makes a new one), the device's skey and the server time; policy's profile extras on top. */
    private JsonObject userAnswer() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        if (skey == null) {
            skey = md5(token + System.nanoTime());
        }
        JsonObject u = user().deepCopy();
        u.addProperty("token", token);
        u.addProperty("skey", skey);
        u.addProperty("timestamp", System.currentTimeMillis() / 1000);
        merge(u, policy.get(PROFILE));
        return u;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    private static void merge(JsonObject data, JsonElement extra) {
        if (extra != null && extra.isJsonObject()) {
            extra.getAsJsonObject().entrySet().forEach(e -> data.add(e.getKey(), e.getValue().deepCopy()));
        }
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** JSON bodies as they are; a multipart form as {"name": file name, "size": n}. */
    private static JsonObject parse(String contentType, byte[] in) {
        JsonObject o = new JsonObject();
        if (contentType != null && contentType.startsWith("multipart/")) {
            String s = new String(in, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : s.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
                    continue;
                }
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
                String name = m.find() ? m.group(1) : "";
                o.addProperty("name", new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                o.addProperty("size", part.length() - head - 4 - 2);
            }
            return o;
        }
        String text = new String(in, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return o;
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            o.addProperty("raw", text);
            return o;
        }
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("game server at " + s.base());
    }
}
