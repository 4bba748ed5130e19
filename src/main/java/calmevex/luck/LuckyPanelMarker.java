package calmevex.luck;

/**
 * One cell of the lucky panel that the spin can highlight.
 */
public interface LuckyPanelMarker {
    void setFocus(boolean focus);
}
