package calmevex.indicator;

/**
 * MagicIndicator 里的导航器：收到 ViewPager 的翻页事件（实现类都是 View）
 */
public interface Navigator {

    /**
     * 被加到 MagicIndicator 后调用
     */
    void onAttach();

    /**
     * 被 MagicIndicator 换下时调用
     */
    void onDetach();

    /**
     * This has the same signature as ViewPager.OnPageChangeListener.onPageScrolled.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
