package stubs.server;

import java.util.Collections;
import java.util.Map;

/**
 * Part of the backend stand-in (see BackendServer): one request it answered, with the path, the
 * parameters (query and form together), whether a sign was checked and matched, and the reply.
 */
public final class RecordedRequest {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    /** null when the path carries no sign, else whether the sign matched */
    public final Boolean signValid;
    public final String response;

    RecordedRequest(String method, String path, Map<String, String> params, Boolean signValid, String response) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.signValid = signValid;
        this.response = response;
    }

    public String param(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + " -> " + response;
    }
}
