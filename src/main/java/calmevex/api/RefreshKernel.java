package calmevex.api;

/**
 * 刷新布局交给头部和底部的内核，在 init 时传入；具体能力见 SmartRefreshLayout.RefreshKernelImpl
 */
public interface RefreshKernel {
}
