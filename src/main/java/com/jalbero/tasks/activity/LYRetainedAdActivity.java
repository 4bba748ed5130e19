/*
 * Shows a two-tab pager of LYRetainedAdFragment pages titled "可完成" and "未开始", with a
 * MagicIndicator tab strip above it. fragments and titles are parallel lists by index. The pager
 * adapter reads fragments and the navigator adapter reads titles, so both must have the same
 * length. Title clicks move the pager, and IndicatorPageChangeListener passes pager scrolling back
 * to the indicator.
 */
package com.jalbero.tasks.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.base.LYBaseFragmentActivity;
import com.jalbero.tasks.fragment.LYRetainedAdFragment;
import com.jalbero.tasks.third.magicindicator.MagicIndicator;
import com.jalbero.tasks.third.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jalbero.tasks.third.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jalbero.tasks.third.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.ArrayList;

import calmevex.indicator.IndicatorPageChangeListener;
import calmevex.navigator.NavigatorAdapter;
import calmevex.navigator.NavigatorIndicator;
import calmevex.navigator.NavigatorTitleView;
import calmevex.report.TaskReporter;

/**
 * 限时任务
 */
public class LYRetainedAdActivity extends LYBaseFragmentActivity {

    public ViewPager viewPager;
    public final ArrayList<LYBaseFragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_retained_ad);
        TaskReporter.initTitleBar(activity, "限时任务", true, false);
    }

    @Override
    public void initViewAndEvent() {
        // The first fragment gets no arguments. Only the second receives "pos" = 1.
        fragments.add(new LYRetainedAdFragment());
        LYBaseFragment fragment = new LYRetainedAdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", 1);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        titles.add("可完成");
        titles.add("未开始");
        viewPager = findViewById(R.id.viewpager);
        // A limit of 3 exceeds the two pages, so both fragments stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // More than four titles makes the tab strip scroll. With the two titles here, adjust mode
        // is on and the tabs share the width.
        if (titles.size() > 4) {
            commonNavigator.setAdjustMode(false);
        } else {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public NavigatorIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The indicator line is offset 20dp, converted to pixels for this device.
                indicator.setXOffset(LYDeviceUtils.dip2px(LYRetainedAdActivity.this.context, 20));
                indicator.setRoundRadius(2);
                indicator.setColors(getResources().getColor(R.color.main_banner_bg_color));
                return indicator;
            }

            @Override
            public NavigatorTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(getResources().getColor(R.color.secondary_textcolor));
                titleView.setSelectedColor(getResources().getColor(R.color.primary_textcolor));
                titleView.setText(titles.get(position));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the tab that is already selected does nothing.
                        if (position != viewPager.getCurrentItem()) {
                            viewPager.setCurrentItem(position);
                        }
                    }
                });
                return titleView;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(new IndicatorPageChangeListener(magicIndicator));
        viewPager.setCurrentItem(0);
    }

    /**
     * Static, so it holds no reference to the activity. It keeps the list passed in and serves
     * positions from it, so its count follows that list's size.
     */
    public static class FragmentTabAdapter extends FragmentPagerAdapter {

        public final ArrayList<LYBaseFragment> fragments;

        public FragmentTabAdapter(FragmentManager fm, ArrayList<LYBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
