package calmevex.api;

/**
 * 刷新布局：头部、底部与监听回调看到的刷新容器
 */
public interface RefreshLayout {

    /**
     * 是否允许下拉刷新
     */
    boolean isRefreshEnabled();

    /**
     * 是否允许上拉加载
     */
    boolean isLoadMoreEnabled();
}
