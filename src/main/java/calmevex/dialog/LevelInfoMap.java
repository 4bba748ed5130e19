/*
 * HashMap prefilled by its instance initializer with the title and text of the first level
 * explanation, which lists the four levels.
 */
package calmevex.dialog;

import java.util.HashMap;

public class LevelInfoMap extends HashMap<String, String> {
	public final LevelExplainDialog owner;
	 {
		put("title", "一、等级分为哪些？");
		put("content", "目前分为四个等级：青铜、白银、黄金、钻石，等级越高可获得的奖励越多。");
	}

	public LevelInfoMap(LevelExplainDialog outer) {
		this.owner = outer;
	}
}
