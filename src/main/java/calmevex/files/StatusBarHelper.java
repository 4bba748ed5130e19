package calmevex.files;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：透明状态栏下在 DecorView 顶部放一个与状态栏等高的 View，给它设背景色
 */
public class StatusBarHelper {
    public boolean supported;
    public View statusBarView;

    public StatusBarHelper(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only a window that already has FLAG_TRANSLUCENT_STATUS gets the colored view; below
            // KitKat supported stays false.
            supported = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        if (supported) {
            statusBarView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            // TOP gravity pins the view under the status bar. Each new helper adds one more view.
            decorView.addView(statusBarView);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform dimen is not found, which leaves the view invisible.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
