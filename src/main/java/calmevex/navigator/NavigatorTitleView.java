package calmevex.navigator;

/**
 * 导航里的一个标题（实现类是 View）
 */
public interface NavigatorTitleView {

    /**
     * index is the position of the title whose state changed.
     */
    void onSelected(int index);

    void onDeselected(int index);

    /**
     * 离开本页，leavePercent 从 0 到 1
     */
    void onLeave(int index, float leavePercent);

    /**
     * 进入本页，enterPercent 从 0 到 1
     */
    void onEnter(int index, float enterPercent);
}
