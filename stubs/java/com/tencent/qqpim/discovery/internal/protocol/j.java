// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// JCE message: an ad's display info (texts, images, video, template).
package com.tencent.qqpim.discovery.internal.protocol;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class j extends JceStruct {
    public int Xa;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String Ua;
    public String Va;
    public String Wa;
    public String videoUrl;
    public String zipUrl;
    public ArrayList<String> imgList;
}
