/*
 * HashMap prefilled by its instance initializer with the title and text of the second level
 * explanation, on how level changes withdrawals.
 */
package calmevex.dialog;

import java.util.HashMap;

public class WithdrawInfoMap extends HashMap<String, String> {
	public final LevelExplainDialog owner;
	 {
		put("title", "二、等级对提现有什么影响？");
		put("content", "不同的等级提现次数有所不同，钻石用户更能获得额外提现权益");
	}

	public WithdrawInfoMap(LevelExplainDialog outer) {
		this.owner = outer;
	}
}
