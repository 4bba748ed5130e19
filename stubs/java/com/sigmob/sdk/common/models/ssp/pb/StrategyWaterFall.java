// Stand-in for the Sigmob ad SDK (com.sigmob.sdk, com.sigmob.volley, com.sigmob.logger), which no registry serves:
// a slot's waterfall: the element ids in order, the A/B flag and how many run at once.
package com.sigmob.sdk.common.models.ssp.pb;

import java.util.ArrayList;
import java.util.List;

public final class StrategyWaterFall {
    public List<Integer> element_ids = new ArrayList<>();
    public Integer ab_flag;
    public Integer concurrent_count;
}
