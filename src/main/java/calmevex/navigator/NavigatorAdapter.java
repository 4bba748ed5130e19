package calmevex.navigator;

import android.content.Context;

/**
 * CommonNavigator 的数据源：标题个数、每个标题 View 和指示器
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    /**
     * There is one title view per index below getCount, and one indicator for the whole bar.
     */
    public abstract NavigatorTitleView getTitleView(Context context, int index);

    public abstract NavigatorIndicator getIndicator(Context context);
}
