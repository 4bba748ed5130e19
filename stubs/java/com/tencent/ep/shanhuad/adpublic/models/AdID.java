// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic), which no registry serves:
// an ad position with its style ids and size.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdID {
    public int posID;
    public Integer[] styleArray;
    public int width;
    public int height;

    public AdID(int posID, int width, int height) {
        this(posID, null, width, height);
    }

    public AdID(int posID, Integer[] styleArray, int width, int height) {
        this.posID = posID;
        this.styleArray = styleArray;
        this.width = width;
        this.height = height;
    }
}
