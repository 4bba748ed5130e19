/*
 * Plain data holder for ad statistics: a platform key plus one Item per ad type, each with succeed
 * and request counts, income and a list of ecpm strings.
 */
package com.jalbero.ads.model;

import java.util.ArrayList;
import java.util.List;

public class AdReportInfo {


    public String platform = "";
    public List<Item> list = new ArrayList<>();


    public static class Item {
        public String adType = "";
        public int succeed = 0;
        public int request = 0;
        public float income = 0;
        public List<String> ecpm = new ArrayList<>();
    }


}
