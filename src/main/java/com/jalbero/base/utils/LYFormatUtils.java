package com.jalbero.base.utils;

import java.math.BigDecimal;

/**
 * 数字格式化工具
 */
public class LYFormatUtils {

    /**
     * 四舍五入保留两位小数，例如 0.2549 得到 0.25
     */
    public static float formatFloatRound(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        // Going through Float.toString rounds the decimal text rather than the binary value:
        // 0.125f becomes 0.13. NaN and infinity are returned as is, since BigDecimal cannot hold
        // them.
        return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
