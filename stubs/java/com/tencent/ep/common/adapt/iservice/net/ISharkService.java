// Stand-in for the Tencent EP service adapter (com.tencent.ep.common.adapt), which no registry serves:
// sends one JCE request (command id, request, response to fill) to the backend.
package com.tencent.ep.common.adapt.iservice.net;

import com.qq.taf.jce.JceStruct;

public interface ISharkService {

    void sendShark(int cmdId, JceStruct req, JceStruct resp, int flag, ISharkCallBack callback, long timeoutMillis);
}
