/*
 * A HashMap preloaded with a "title" and a "content" entry for the exclusive-rights instructions,
 * keeping the ExclusiveInstructionsDialog passed in.
 */
package calmevex.dialog;

import java.util.HashMap;

public class ExclusiveRightsMap extends HashMap<String, String> {
    public final ExclusiveInstructionsDialog dialog;

    public ExclusiveRightsMap(ExclusiveInstructionsDialog exclusiveInstructionsDialog) {
        this.dialog = exclusiveInstructionsDialog;
        put("title", "一、什么是专享权益？");
        put("content", "专享权益是为钻石用户提供的额外提现通道，该通道可每日提现1次，永久有效。");
    }
}
