package com.jalbero.base.http;

import com.jalbero.base.utils.LYLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的 HTTP 工具（HttpURLConnection），调用方自己负责在工作线程中调用。
 * <p>
 * 设置了系统属性 ly.server（例如 http://127.0.0.1:8899）时，每个请求地址的协议和主机都换成它，
 * 路径和查询串保持不变。
 */
public class LYHttpUtils {

    /**
     * Used as both the connect and the read timeout, in milliseconds: 15 * 1000 = 15000 ms.
     */
    private static final String TAG = "LYHttpUtils";

    public static final String SERVER_PROPERTY = "ly.server";

    private static final int TIMEOUT = 15 * 1000;

    /**
     * GET 请求，失败时返回 null，不抛异常
     */
    public static String okHttpGet(String url) {
        try {
            return execute(url, 1, null);
        } catch (Exception e) {
            LYLog.e(TAG, "okHttpGet error: " + url + " " + e);
            return null;
        }
    }

    /**
     * 表单 POST 请求，值用 String.valueOf 转成字符串，null 值不发送。失败时返回 null，不抛异常
     */
    public static String postForm(String url, Map<String, ?> params) {
        try {
            return execute(url, 2, params);
        } catch (Exception e) {
            LYLog.e(TAG, "postForm error: " + url + " " + e);
            return null;
        }
    }

    /**
     * 发送请求并返回内容
     *
     * @param method 1 = GET（参数拼到查询串），2 = POST 表单
     * @throws IOException 网络错误或 HTTP 状态码不是 2xx
     */
    public static String execute(String url, int method, Map<String, ?> params) throws IOException {
        // Null params give an empty form, so a GET keeps its URL and a POST sends a zero-length
        // body.
        String form = encodeParams(params);
        String target = rewriteUrl(url);
        // Any method other than 2 is sent as GET. An existing query is extended with '&', so
        // "/a?x=1" becomes "/a?x=1&k=v".
        if (method != 2 && form.length() > 0) {
            target = target + (target.indexOf('?') >= 0 ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if (method == 2) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                byte[] bytes = form.getBytes("UTF-8");
                // The length is the UTF-8 byte count, not the char count. For example, "中" is 3
                // bytes.
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            // This sends the request and reads the status. Non-2xx bodies are never read and
            // become an IOException, which the wrappers turn into null.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + target);
            }
            return readString(connection.getInputStream());
        } finally {
            // Runs on success and failure alike, after readString has already closed the stream.
            connection.disconnect();
        }
    }

    /**
     * 设置了 ly.server 时把地址的协议和主机换成它
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        int queryStart = url.indexOf('?', schemeEnd + 3);
        if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) {
            pathStart = queryStart;
        }
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    private static String encodeParams(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Entries with a null key or value are skipped. The length check keeps '&' only
            // between emitted pairs.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Form encoding turns a space into '+'.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
