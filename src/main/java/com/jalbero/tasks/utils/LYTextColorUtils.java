/*
 * Builds SpannableStrings that color regex matches, color a whole text, or make a range clickable
 * with its own color, underline and size. The highlight methods copy the content into a new
 * SpannableString and return it. setSpan instead adds spans to the string it is given and returns
 * that same object.
 */
package com.jalbero.tasks.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.jalbero.base.utils.LYDeviceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LYTextColorUtils {


    /**
     * Each pattern is compiled as a regular expression and every match of each pattern is colored,
     * so overlapping patterns stack spans. Example: content "Earn 50 coins" with pattern "\\d+"
     * colors indices 5 to 7, the text "50". Invalid syntax throws PatternSyntaxException.
     */
    public static SpannableString highlightText(int color, CharSequence content, String[] patterns) {
        // Empty content or an empty pattern array returns the text without color.
        if (TextUtils.isEmpty(content) || patterns == null || patterns.length == 0) {
            return new SpannableString(content);
        }

        int patternNums = patterns.length;
        SpannableString spannableString = new SpannableString(content);
        for (int index = 0; index < patternNums; index++) {
            Pattern pattern = Pattern.compile(patterns[index]);
            if (pattern != null) {
                Matcher matcher = pattern.matcher(spannableString);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    /**
     * Colors the entire text with no pattern matching.
     */
    public static SpannableString highlightShakeText(int color, CharSequence content) {

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Single-pattern form of the method above; every match is colored.
     */
    public static SpannableString highlightText(int color, CharSequence content, String patterns) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(patterns)) {
            return new SpannableString(content);
        }
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(patterns);
        if (pattern != null) {
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    public static SpannableString highlightOnlyText(int color, CharSequence content, String patterns) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(patterns)) {
            return new SpannableString(content);
        }
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(patterns);
        if (pattern != null) {
            Matcher matcher = pattern.matcher(spannableString);
            // Uses if rather than while, so only the first match is colored; for example, "\\d+"
            // on "5 of 10" colors only "5".
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    /**
     * A negative start means 0 and a negative end means the full length, so -1 and -1 cover the
     * whole text. size is in dp and is converted with LYDeviceUtils.dip2px; zero or less keeps the
     * existing text size.
     */
    public static SpannableString setSpan(Context context, SpannableString spannableString, final boolean underline, final int textColor, final int start, final int end, int size, final View.OnClickListener listener) {
        final int startIndex;
        final int endIndex;
        if (start > -1) {
            startIndex = start;
        } else {
            startIndex = 0;
        }

        if (end > -1) {
            endIndex = end;
        } else {
            endIndex = spannableString.length();
        }
        if (size > 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(LYDeviceUtils.dip2px(context, size)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Clicks reach the listener only if the TextView dispatches span clicks, as with
        // LinkMovementMethod. A null listener leaves the span styled but inert.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(textColor);
                ds.setUnderlineText(underline);
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
