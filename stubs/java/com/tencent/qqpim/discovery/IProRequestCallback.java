// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// the answer to a backend request: the error code (0 = success) and the response.
package com.tencent.qqpim.discovery;

import com.qq.taf.jce.JceStruct;

public interface IProRequestCallback {
    void onCallback(int errorCode, JceStruct resp);
}
