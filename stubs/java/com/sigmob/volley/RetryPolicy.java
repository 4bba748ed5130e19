// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// how a request is timed out and retried.
package com.sigmob.volley;

/**
 * Empty in this stub, while Volley's declares the current timeout, the retry count and retry.
 */
public interface RetryPolicy {
}
