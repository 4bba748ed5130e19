package com.jalbero.tasks.third.smartrefresh.footer.ballpulse;

import android.content.Context;
import android.view.View;

/**
 * 三个依次缩放的小球，加载中的动画
 */
public class BallPulseView extends View {

    /**
     * 每个小球当前的缩放比例，由 BallPulseUpdateListener 写入
     */
    public float[] animatedValues = new float[]{1f, 1f, 1f};

    /**
     * Only a Context constructor exists, so this view cannot be inflated from XML.
     */
    public BallPulseView(Context context) {
        super(context);
    }
}
