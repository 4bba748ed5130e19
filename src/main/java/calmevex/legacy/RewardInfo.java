package calmevex.legacy;

/**
 * One floating coin ball: its slot index (1-based), reward, label text, position and look, and
 * whether it can be claimed now.
 */
public class RewardInfo {
    /**
     * The slot is 1-based, so the first ball is index 1.
     */
    public int index;
    public int reward;
    public String text;
    public int x;
    public int y;
    public int iconRes;
    public float rotation;
    public float floatOffset;
    public boolean canReceive;
}
