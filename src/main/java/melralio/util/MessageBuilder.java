/*
 * Static helpers for the ad listeners' log strings and reports; appendAndLog appends to the
 * builder it is given, then logs its full text.
 */
package melralio.util;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.utils.LYLog;

public class MessageBuilder {
    public static StringBuilder buildString(String str1) {
        return new StringBuilder().append(str1);
    }

    public static StringBuilder buildString(String str1, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str1).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * Calls getReportListener() directly, so callers must first check that it is non-null.
     */
    public static void reportAd(String name, String slot, int action) {
        LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(name, slot, action);
    }

    /**
     * The prefix and value go onto the caller's builder, so it holds them after this returns.
     */
    public static void appendAndLog(StringBuilder sb, String prefix, long value, String tag) {
        sb.append(prefix);
        sb.append(value);
        LYLog.d(tag, sb.toString());
    }
}
