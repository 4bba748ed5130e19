package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's backend servers (not rebuilt here): a small in-memory HTTP server on
 * 127.0.0.1 that answers every path the SDK calls, routed by path alone (the SDK's placeholder
 * hosts differ, the paths do not). The SDK reaches it when the system property {@code ly.server}
 * holds its URL: LYHttpUtils then replaces the scheme and host of every request URL with it.
 * <p>
 * Paths: the /ad-sdk/* endpoints of the requests in calmevex.request, calmevex.request2 and
 * com.jalbero.tasks.web.request, the raw postForm paths /ad-sdk/ads-config,
 * /one-wave-news/app-update and /one-wave-news/wakeup-ads, the tracking path /ad-sdk/track of
 * the app tasks it hands out, /ad-sdk/wechat-login (token for a guest or a WeChat user) and
 * /ad-sdk/certification (real-name check), and WeChat's sign-in calls /sns/oauth2/access_token
 * and /sns/userinfo, which get a plain stand-in answer. Parameters are read from the query and
 * from a form body alike.
 * <p>
 * Signs: where the SDK signs a request, the stand-in checks the sign with the rule written at
 * the top of com.jalbero.encryp.EncrypUtils: md5 of the sorted non-empty signed parameters
 * joined as k=v with "&amp;", plus "&amp;key=" and md5(app_id + "|" + channel). A wrong sign gets
 * code 4001. Every request it answered is recorded (path, parameters, sign result, reply).
 * <p>
 * Use: {@code BackendServer server = BackendServer.start(); server.useForSdk(); ... server.stop();}
 * or run {@code main} (optional argument: the port) to keep one running.
 */
public final class BackendServer {

    private final HttpServer server;
    private final Backend backend = new Backend();
    private final List<RecordedRequest> requests = new ArrayList<>();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** starts on a free port of 127.0.0.1 */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    /** starts on the given port of 127.0.0.1 (0 = a free port) */
    public static BackendServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final BackendServer backendServer = new BackendServer(httpServer);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backendServer.answer(exchange);
            }
        });
        httpServer.start();
        return backendServer;
    }

    /** for example http://127.0.0.1:41234 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** points the SDK at this server by setting the system property ly.server */
    public BackendServer useForSdk() {
        System.setProperty("ly.server", getUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
        if (getUrl().equals(System.getProperty("ly.server"))) {
            System.clearProperty("ly.server");
        }
    }

    /** every request answered so far, oldest first */
    public synchronized List<RecordedRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    /** the requests answered on one path, oldest first */
    public synchronized List<RecordedRequest> getRequests(String path) {
        List<RecordedRequest> list = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    /** the user_info that get-user-info would answer for this token, or null if unknown */
    public Map<String, Object> getUserInfo(String token) {
        return backend.userInfo(token);
    }

    /** gives a known user these balances and this WeChat openid (empty: unbound) */
    public void setWallet(String token, int coin, int videoCoin, int silverCoin, String openid) {
        backend.setWallet(token, coin, videoCoin, silverCoin, openid);
    }

    /** sets the days a known user has signed in the game's sign-in */
    public void setGameSignDay(String token, int days) {
        backend.setGameSignDay(token, days);
    }

    /** sets how often a known user has done a task */
    public void setTaskCount(String token, int taskType, int count) {
        backend.setTaskCount(token, taskType, count);
    }

    /** signs up a new user named NAME with a known user's code as inviter (invite-info lists it) */
    public void invite(String inviterToken, String name) {
        backend.invite(inviterToken, name);
    }

    /** moves the stand-in's clock on, so daily counters reset and time_stamp follows */
    public void advanceDays(int days) {
        backend.advanceDays(days);
    }

    /**
     * the version_code that /one-wave-news/app-update offers from now on (0 at start), with a
     * download_url on this server (no such path: whatever the stand-in answers is the file)
     */
    public void setAppVersion(int versionCode) {
        backend.appVersionCode = versionCode;
        backend.appDownloadUrl = getUrl() + "/one-wave-news/app.apk";
    }

    /**
     * from now on get-vip-task also offers a video entry in ext_task_info (none at start): watch
     * COUNT videos of task TASK_TYPE for REWARD yuan
     */
    public void setExtVideoTask(int taskType, int count, String reward) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("ad_type", "video");
        entry.put("ad_platform", "gromore");
        entry.put("count", count);
        entry.put("reward", reward);
        entry.put("task_type", taskType);
        backend.extVideoTask = entry;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);

        Boolean signValid = Backend.checkSign(path, params);
        Map<String, Object> reply;
        if (Boolean.FALSE.equals(signValid)) {
            reply = Backend.reply(4001, "签名错误");
        } else {
            reply = backend.handle(path, params);
        }
        if (!path.startsWith("/sns/")) {
            reply.put("time_stamp", backend.timeStamp());
        }
        String body = Json.write(reply);
        synchronized (this) {
            requests.add(new RecordedRequest(exchange.getRequestMethod(), path, params, signValid, body));
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** runs the stand-in until the process ends; optional argument: the port */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.getUrl() + " (run the SDK with -Dly.server=" + server.getUrl() + ")");
    }
}
