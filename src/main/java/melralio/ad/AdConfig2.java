package melralio.ad;

public final class AdConfig2 {
    public String platform;//平台
    public String slotId;//位置ID
    public int lowestBid;//最低出价
    /**
     * Zero when this entry's own weight was not positive.
     */
    public int weight;//累计权重
    public int orientation;//屏幕方向
}
