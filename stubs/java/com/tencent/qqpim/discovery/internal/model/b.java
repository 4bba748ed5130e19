// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// one ad of a position with its phase and display numbers.
package com.tencent.qqpim.discovery.internal.model;

public class b {
    public g we;
    public int W;
    public int Wb;
    public int Xb;
}
