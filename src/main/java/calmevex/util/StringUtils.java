/*
 * Static helpers that group repeated steps: building animators and spans, logging, MD5 and sign
 * values tied to the task manager's channel and app id, concatenation, window flags, broadcasts
 * and setting text. Several take a StringBuilder owned by the caller and append to it, so the
 * builder holds the extra text after the call. Their MD5 and indexOf results are computed over the
 * builder's whole contents, not just the new parts.
 */
package calmevex.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYMd5;
import com.jalbero.encryp.EncrypUtils;
import com.jalbero.tasks.LYGameTaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class StringUtils {
    public static ObjectAnimator createFloatAnimator(View view, String propertyName, float[] values, long duration, int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        return animator;
    }

    /**
     * Applies colorSpan from start to the current end of the text, for example 4 to 10 for a
     * length of 10. It then returns a new RelativeSizeSpan that the caller must attach itself.
     */
    public static RelativeSizeSpan createRelativeSizeSpan(SpannableString spannableString, ForegroundColorSpan colorSpan, int start, int flags, float proportion) {
        spannableString.setSpan(colorSpan, start, spannableString.length(), flags);
        return new RelativeSizeSpan(proportion);
    }

    /**
     * Only colorSpan is attached, over start to end; the returned UnderlineSpan is not yet set on
     * the text.
     */
    public static UnderlineSpan createUnderlineSpan(SpannableString spannableString, ForegroundColorSpan colorSpan, int start, int end, int flags) {
        spannableString.setSpan(colorSpan, start, end, flags);
        return new UnderlineSpan();
    }

    /**
     * Logs prefix and message at debug level, then returns map.get(key), which is null for a
     * missing key.
     */
    public static Object logAndGet(String prefix, String message, String tag, HashMap map, String key) {
        LYLog.d(tag, prefix + message);
        return map.get(key);
    }

    public static String getLowerSignKey(Context context, String data) {
        // The channel comes from the task manager singleton; the sign key is lowercased with the
        // default locale.
        return EncrypUtils.getSignKey(context, data, LYGameTaskManager.getInstance().getChannel()).toLowerCase();
    }

    /**
     * Stores the MD5 of value under signKey and the channel under channelKey, replacing earlier
     * entries. The returned app id is unrelated to the map.
     */
    public static String logAndPutSign(String prefix, String message, String tag, String value, HashMap map, String signKey, String channelKey) {
        LYLog.v(tag, prefix + message);
        map.put(signKey, LYMd5.md5(value));
        map.put(channelKey, LYGameTaskManager.getInstance().getChannel());
        return LYGameTaskManager.getInstance().getAppId();
    }

    public static String md5OfTimestamp(StringBuilder sb) {
        // The timestamp stays in the builder, and the hash changes from one millisecond to the
        // next.
        sb.append(System.currentTimeMillis());
        return LYMd5.md5(sb.toString());
    }

    /**
     * Hashes everything in the builder, not only text.
     */
    public static String md5Append(StringBuilder sb, String text) {
        sb.append(text);
        return LYMd5.md5(sb.toString());
    }

    /**
     * Returns the whole builder text, including anything it held before.
     */
    public static String appendTwo(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Java concatenation turns null arguments into "null".
     */
    public static String concat4(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concat5(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Returns a new raw list. Sorting needs mutually Comparable elements, so mixed types throw
     * ClassCastException and a null element throws NullPointerException.
     */
    public static ArrayList sortedList(Set set) {
        ArrayList list = new ArrayList(set);
        Collections.sort(list);
        return list;
    }

    /**
     * The order is clear, then decor visibility, then add, so a flag in both clearFlags and
     * addFlags ends up set.
     */
    public static void applyWindowFlags(Window window, int clearFlags, int visibility, int addFlags) {
        window.clearFlags(clearFlags);
        window.getDecorView().setSystemUiVisibility(visibility);
        window.addFlags(addFlags);
    }

    public static void sendBroadcast(String action, Context context) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * The TextView shows all of the builder's contents, with value at the end.
     */
    public static void setTextWithInt(StringBuilder sb, int value, TextView textView) {
        sb.append(value);
        textView.setText(sb.toString());
    }

    public static void setTextAppend(StringBuilder sb, String first, String second, TextView textView) {
        sb.append(first);
        sb.append(second);
        textView.setText(sb.toString());
    }

    public static void appendAndLog(StringBuilder sb, String text, String tag) {
        sb.append(text);
        // Logs the whole builder text, not just the appended part.
        LYLog.d(tag, sb.toString());
    }

    public static int appendLength(StringBuilder sb, String first, String second, int offset) {
        sb.append(first);
        sb.append(second);
        // Builder "ab", first "c", second "de" and offset 2 give 5 + 2 = 7.
        return sb.toString().length() + offset;
    }

    public static int indexOfAppended(StringBuilder sb, String first, String second, String source) {
        sb.append(first);
        sb.append(second);
        // Returns the position of the whole builder text in source, or -1 when it does not occur.
        return source.indexOf(sb.toString());
    }

    public static String build(StringBuilder sb) {
        return sb.toString();
    }
}
