/*
 * Builds Apache HttpClient instances with fixed timeouts, buffer size and redirect following,
 * adding a default proxy when useProxy is set. Callers set the public fields before calling
 * createClient; the params object is created once and then kept and reused by later calls.
 */
package belnoro.ad2;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {
    //http配置参数
    public HttpParams params = null;
    //是否使用代理
    public boolean useProxy = false;
    //代理主机
    public String proxyHost = null;
    //代理端口
    public int proxyPort = 0;

    /**
     * 创建一个HttpClient
     */
    public HttpClient createClient() {
        // Params assigned by the caller are kept and amended rather than replaced.
        if (params == null)
            params = new BasicHttpParams();
        // 10,000 ms to connect and 20,000 ms of socket inactivity before a read times out.
        int connectTimeout = 10000;
        int readTimeout = 20000;
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, readTimeout);
        HttpConnectionParams.setSocketBufferSize(params, 4096);
        HttpClientParams.setRedirecting(params, true);
        HttpClient client = new DefaultHttpClient(params);
        // proxyHost and proxyPort must already be set when useProxy is true.
        if (useProxy) {
            HttpHost proxy = new HttpHost(proxyHost, proxyPort);
            client.getParams().setParameter("http.route.default-proxy", proxy);
        }
        return client;
    }

}
