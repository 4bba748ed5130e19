/*
 * Prefills a title and content tip for a level explanation. The content text depends on the user's
 * location-allowed flag, which is read once at construction.
 */
package calmevex.dialog;

import com.jalbero.tasks.LYGameTaskManager;

import java.util.HashMap;

public class SignTipsMap extends HashMap<String, String> {
    public final LevelExplainDialog owner;

    public SignTipsMap(LevelExplainDialog owner) {
        this.owner = owner;
        put("title", "三、提升等级的方式？");
        if (LYGameTaskManager.getInstance().getUserInfo().user_location_allowed) {
            put("content", "观看、下载、安装广告可提升等级");
        } else {
            put("content", "良好的完成任务可提升等级");
        }
    }
}
