// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// the cache; only its entry type is used.
package com.sigmob.volley;

public interface Cache {

    class Entry {
    }
}
