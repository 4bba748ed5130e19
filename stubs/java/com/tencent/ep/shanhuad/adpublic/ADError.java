// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// an error code and message.
package com.tencent.ep.shanhuad.adpublic;

public class ADError {
    public int code;
    public String msg;

    public ADError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
