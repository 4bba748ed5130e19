/*
 * Base activity for the app's screens. onCreate stores the context and activity fields and drops
 * the title bar, so subclasses must call super.onCreate before setContentView. The setContentView
 * override inflates the layout, runs the subclass's initViewAndEvent, then sets the status bar
 * text mode and the status bar, root and navigation bar colours. getResources resets the
 * configuration to defaults on every call.
 */
package com.jalbero.tasks.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.jalbero.tasks.R;

import calmevex.files.StatusBarHelper;
import calmevex.report.TaskReporter;

public abstract class LYBaseFragmentActivity extends FragmentActivity {
    public String className = "";
    public Context context;
    public Activity activity;
    public int statusBarMode;


    /**
     * Colours the rl_bg view when the layout has one, then the status bar through TaskReporter.
     */
    public void setStatusBarColor(int mainColor) {
        View viewBg = findViewById(R.id.rl_bg);
        if (viewBg != null) {
            viewBg.setBackgroundColor(mainColor);
        }
        TaskReporter.setStatusBarColor(activity, mainColor);
    }


    /**
     * 设置页面根目录背景色 ，主色调
     */
    public void setRootBackgroundColor(int color) {
        // 全面屏的父布局背景
        View rootView = findViewById(R.id.root_layout);
        // The root view is also told to fit system windows, so its colour fills the area behind
        // the system bars.
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
            rootView.setBackgroundColor(color);
        }
        // 实现虚拟按键变色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the navigation bar takes the colour directly; on API 19 and 20 a
            // translucent status bar plus a helper view tinted when supported is used instead.
            activity.getWindow().setNavigationBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TaskReporter.setTranslucentStatus(activity);
            StatusBarHelper helper = new StatusBarHelper(activity);
            if (helper.supported)
                helper.statusBarView.setBackgroundColor(color);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Resources getResources() {
        // A default Configuration has font scale 1, so applying it on every call keeps text sizes
        // from following the system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        context = this;
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public abstract void initViewAndEvent();

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        View rootView = findViewById(R.id.root_layout);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        // Runs after inflation so subclasses can find their views, and before the status bar setup
        // below.
        initViewAndEvent();
        TaskReporter.setTranslucentStatus(activity);

        // Records which route set dark status bar text: 0 none, 1 the activity method, 2 the
        // window method, 3 system UI flags on Android M and up.
        statusBarMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {          //19
            if (TaskReporter.setStatusBarDarkText(activity, true)) {
                statusBarMode = 1;
            } else if (TaskReporter.setWindowStatusBarDarkText(activity.getWindow(), true)) {
                statusBarMode = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                statusBarMode = 3;
            }
        }

        Activity activity;
        activity = this.activity;

        // Each mode undoes its own route, so the status bar ends with light text; mode 3 resets
        // all system UI visibility flags to 0, which also clears the fullscreen layout flag.
        if (statusBarMode == 1) {

            TaskReporter.setStatusBarDarkText(activity, false);
        } else if (statusBarMode == 2) {

            TaskReporter.setWindowStatusBarDarkText(activity.getWindow(), false);
        } else if (statusBarMode == 3) { // for Android M
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }




        // getResources here goes through the override above.
        TaskReporter.setStatusBarColor(activity, getResources().getColor(R.color.main_banner_bg_color));

        // 设置页面根目录背景色 ，主色调
        setRootBackgroundColor(getResources().getColor(R.color.white));

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
