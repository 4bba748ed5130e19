package calmevex.api;

/**
 * 刷新布局里的内容组件：负责移动内容和判断内容能否继续滚动（实现见 calmevex.scroll.ScrollableChildHelper）
 */
public interface ScrollBehavior {
}
