// Stand-in for the Tencent EP service adapter (com.tencent.ep.common.adapt), which no registry serves:
// the answer to a shark request: the return code (0 = success) and the filled response.
package com.tencent.ep.common.adapt.iservice.net;

import com.qq.taf.jce.JceStruct;

public interface ISharkCallBack {
    void onFinish(int retCode, JceStruct resp);
}
