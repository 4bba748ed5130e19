package calmevex.navigator;

import android.graphics.Rect;

import java.util.List;

/**
 * 标题下方的指示器（实现类是 View，盖在标题上面）
 */
public interface NavigatorIndicator {

    /**
     * 标题位置，index 与标题一致
     */
    void onPositionDataProvide(List<Rect> positions);

    /**
     * This has the same signature as ViewPager.OnPageChangeListener.onPageScrolled.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
