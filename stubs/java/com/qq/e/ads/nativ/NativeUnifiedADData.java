// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// one self-rendered native ad; getProgress is its app download progress in percent.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
    int getProgress();
}
