package calmevex.indicator;

import androidx.viewpager.widget.ViewPager;

import com.jalbero.tasks.third.magicindicator.MagicIndicator;

/**
 * 把 ViewPager 的翻页事件转给 MagicIndicator
 */
public class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MagicIndicator magicIndicator;

    /**
     * The indicator must be non-null, because every callback uses it without a check.
     */
    public IndicatorPageChangeListener(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    /**
     * Each event is handed on unchanged and in the order the ViewPager sends it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        magicIndicator.dispatchPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.dispatchPageScrollStateChanged(state);
    }
}
