/*
 * Defines integer error codes for the ad layer and a shared lookup from each code to a prebuilt
 * ADError carrying its message.
 */
package com.tencent.ep.shanhuad.inner;

import com.tencent.ep.shanhuad.adpublic.ADError;

import java.util.HashMap;
import java.util.Map;

public class ADConst {
    public static final int NO_AD_ERROR = 100;
    public static final int GDT_AD_ERROR = 101;
    public static final int BANNER_AD_ERROR = 102;
    public static final int SPLASH_AD_ERROR = 103;
    public static final int SPLASH_AD_TYPE_ERROR = 104;

    /**
     * Only codes 100, 102 and 104 have entries, so a get for 101 or 103 returns null.
     */
    public static Map<Integer, ADError> ErrorMap = new HashMap<Integer, ADError>(){
        {
            put(NO_AD_ERROR, new ADError(NO_AD_ERROR, "no AD data back"));
            put(BANNER_AD_ERROR, new ADError(BANNER_AD_ERROR, "current banner has been destroyed !"));
            put(SPLASH_AD_TYPE_ERROR, new ADError(SPLASH_AD_TYPE_ERROR, "splash ad type error"));

        }
    };


}
