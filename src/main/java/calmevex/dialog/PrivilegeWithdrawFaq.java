/*
 * A single FAQ entry kept as a map, with the question under the key "title" and its answer under
 * "content".
 */
package calmevex.dialog;

import java.util.HashMap;

public class PrivilegeWithdrawFaq extends HashMap<String, String> {
    public final ExclusiveInstructionsDialog dialog;

    public PrivilegeWithdrawFaq(ExclusiveInstructionsDialog dialog) {
        this.dialog = dialog;
        this.put("title", "二、如何开通专享权益提现？");
        this.put("content", "玩家通过日常的广告行为可提升用户等级，达到钻石等级即可享受专享提现权益。");
    }
}
