// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// one request: method, url, body, and how its answer is parsed and delivered.
package com.sigmob.volley;

public abstract class Request<T> {

    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy;

    /**
     * Volley's Request keeps the method for getMethod, but this stub ignores it.
     */
    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        return null;
    }

    public interface Method {
        int GET = 0;
        int POST = 1;
    }
}
