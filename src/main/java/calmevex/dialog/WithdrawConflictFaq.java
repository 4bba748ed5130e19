/*
 * A single FAQ entry kept as a map, with the question under "title" and its answer under
 * "content".
 */
package calmevex.dialog;

import java.util.HashMap;

public class WithdrawConflictFaq extends HashMap<String, String> {
    public final ExclusiveInstructionsDialog dialog;

    public WithdrawConflictFaq(ExclusiveInstructionsDialog dialog) {
        this.dialog = dialog;
        this.put("title", "三、和普通提现次数冲突吗？");
        this.put("content", "不冲突，专享权益提现不占用普通提现次数。");
    }
}
