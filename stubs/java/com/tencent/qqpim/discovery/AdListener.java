// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// the listener a NativeAdList reports to (the callers override nothing on it).
package com.tencent.qqpim.discovery;

public interface AdListener {
}
