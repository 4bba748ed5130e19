package calmevex.luck;

/**
 * Empty marker interface with no members.
 */
public interface LuckyPanelMarker {
}
