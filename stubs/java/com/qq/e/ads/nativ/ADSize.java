// Stand-in for the Tencent GDT / YLH ad SDK (com.qq.e), which no registry serves:
// the size asked for an express native ad, in dp; FULL_WIDTH and AUTO_HEIGHT let the ad decide.
package com.qq.e.ads.nativ;

public final class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
