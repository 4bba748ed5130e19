package calmevex.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.model.LYUpdateTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calmevex.drawable2.PathSegment;
import calmevex.files.StatusBarHelper;
import calmevex.retainedad.CpdWakeupDbHelper;
import calmevex.retainedad.RetainedAdDbHelper;
import calmevex.retainedad.WakeupTaskDbHelper;

/**
 * 任务相关的静态工具：上报、拉活记录、状态栏、滚动判断、路径解析等
 */
public class TaskReporter {
    public static final String TAG = "TaskReporter";

    //<editor-fold desc="上报">

    /**
     * 回传：记一次转化事件
     */
    public static void report(Context context) {
        LYEventCommit.commitEvent(context, "report");
    }

    /**
     * 拉取服务端下发的监测链接（1000 曝光、1001 点击、1002 下载、1003 激活），成功后 ReportTask 置上报标记
     */
    public static void report(Context context, LYUpdateTaskInfo taskInfo, int reportType) {
        // With no task or no url map there is nothing to report.
        if (taskInfo == null || taskInfo.trackingUrls == null) {
            return;
        }
        // The url map is keyed by reportType; a type with no urls is skipped, so ReportTask never
        // gets an empty list.
        List<String> urls = taskInfo.trackingUrls.get(reportType);
        if (urls == null || urls.isEmpty()) {
            return;
        }
        LYRxJavaUtil.run(new ReportTask(urls, reportType, taskInfo));
    }

    public static void reportTask(Context context) {
        LYEventCommit.commitEvent(context, "report", "task");
    }

    public static void reportSignClick(Context context) {
        LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "click");
    }

    public static void reportSignIn(Context context) {
        LYEventCommit.commitEvent(context, LYEventCommit.event_qiandao, "sign_in");
    }

    public static void reportDialogShow(Context context) {
        LYEventCommit.commitEvent(context, LYEventCommit.event_tixian, "dialog_show");
    }
    //</editor-fold>

    //<editor-fold desc="拉活记录">

    /**
     * 第三方广告应用记录库（third_wake_ad）
     */
    public static SQLiteDatabase getDatabase(Context context) {
        // Each call opens a new connection, and the caller must close it.
        return new RetainedAdDbHelper(context).getWritableDatabase();
    }

    /**
     * CPD 拉活记录库（cpd_wakeup）
     */
    public static SQLiteDatabase openDatabase(Context context) {
        return new CpdWakeupDbHelper(context).getWritableDatabase();
    }

    public static LYUpdateTaskInfo findRecord(Context context, String packageName) {
        // This is the same lookup as getCpdTaskInfo.
        return getCpdTaskInfo(context, packageName);
    }

    public static LYUpdateTaskInfo getTaskByPackage(Context context, String packageName) {
        return getCpdTaskInfo(context, packageName);
    }

    /**
     * 读取 cpd_wakeup 中该包名的记录，没有则返回 null
     */
    public static LYUpdateTaskInfo getCpdTaskInfo(Context context, String packageName) {
        LYUpdateTaskInfo info = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase(context);
            cursor = database.rawQuery("select * from cpd_wakeup where packageName=?", new String[]{packageName});
            // Only the first matching row is read; further rows for the same package are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                info = new LYUpdateTaskInfo();
                info.app_name = cursor.getString(cursor.getColumnIndex("name"));
                info.package_name = cursor.getString(cursor.getColumnIndex("packageName"));
                info.path = cursor.getString(cursor.getColumnIndex("path"));
                info.icon = cursor.getString(cursor.getColumnIndex("icon"));
            }
        } catch (Exception e) {
            LYLog.e(TAG, "getCpdTaskInfo: " + e);
        } finally {
            // The cursor is closed before its database, on every path including errors.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return info;
    }

    /**
     * 今天已拉活过的 CPD 任务算作已上报
     */
    public static boolean isTaskReported(Context context, String packageName) {
        boolean reported = false;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = openDatabase(context);
            cursor = database.rawQuery("select * from cpd_wakeup where packageName=? and status=?",
                    new String[]{packageName, String.valueOf(getDay(LYGameTaskManager.getInstance().webTime))});
            // Any error counts as not reported.
            reported = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            LYLog.e(TAG, "isTaskReported: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return reported;
    }

    /**
     * 已安装、今天还没拉活的第三方广告应用
     */
    public static List<String> getCpdPackageNames(Context context) {
        List<String> packageNames = new ArrayList<>();
        int day = getDay(LYGameTaskManager.getInstance().webTime);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = getDatabase(context);
            cursor = database.rawQuery("select packageName,status from third_wake_ad", new String[0]);
            while (cursor != null && cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                // A null status reads as 0, so it differs from day and counts as not woken yet.
                // isInstall runs only for such rows.
                if (cursor.getInt(1) != day && LYPackageUtils.isInstall(context, packageName)) {
                    packageNames.add(packageName);
                }
            }
        } catch (Exception e) {
            // On an error the names collected so far are still returned.
            LYLog.e(TAG, "getCpdPackageNames: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return packageNames;
    }

    /**
     * 广告SDK拉活：third_wake_ad 的状态记为今天
     */
    public static void saveSdkWakeup(Context context, String packageName) {
        SQLiteDatabase database = null;
        try {
            database = getDatabase(context);
            // This only updates: a package with no row in third_wake_ad gets nothing recorded.
            database.execSQL("update third_wake_ad set status=? where packageName=?",
                    new Object[]{getDay(LYGameTaskManager.getInstance().webTime), packageName});
        } catch (Exception e) {
            LYLog.e(TAG, "saveSdkWakeup: " + e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 后台配置拉活：该包名当天是否已完成
     */
    public static boolean isWakeupDone(Context context, String packageName, int day) {
        boolean done = false;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new WakeupTaskDbHelper(context).getWritableDatabase();
            cursor = database.rawQuery("select * from ad_task where packageName=? and task_day=?",
                    new String[]{packageName, String.valueOf(day)});
            done = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            LYLog.e(TAG, "isWakeupDone: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return done;
    }

    public static void saveWakeupStatus(Context context, String packageName, int day) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = new WakeupTaskDbHelper(context).getWritableDatabase();
            // Upsert keeps one row per packageName, so only the latest day is stored.
            cursor = database.rawQuery("select * from ad_task where packageName=?", new String[]{packageName});
            if (cursor != null && cursor.getCount() > 0) {
                database.execSQL("update ad_task set task_day=? where packageName=?", new Object[]{day, packageName});
            } else {
                database.execSQL("insert into ad_task (packageName,task_day) values(?,?)", new Object[]{packageName, day});
            }
        } catch (Exception e) {
            LYLog.e(TAG, "saveWakeupStatus: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="时间">

    public static String formatDate(long millis) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the default
        // time zone, so formatDate(0) gives "1970-01-01" at UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static int getDay(long millis) {
        return LYDateUtils.getDay(millis);
    }

    public static long toMillis(String date) {
        return LYDateUtils.parseDateToLong(date);
    }
    //</editor-fold>

    //<editor-fold desc="界面">

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // A Toast must be shown on the main thread; other threads post it there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context start the viewer. A missing handler or a bad
            // url is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LYLog.e(TAG, "openUrl: " + e);
        }
    }

    public static Bitmap encodeIcon(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned as is and shared with the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1 (a ColorDrawable, for one). Clamping gives a 1x1
        // bitmap where createBitmap would otherwise throw.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void initTitleBar(Activity activity, String title) {
        // By default back is shown and close is hidden.
        initTitleBar(activity, title, true, false);
    }

    /**
     * 标题栏：标题文字，返回键关闭页面，按参数显示返回键与关闭键
     */
    public static void initTitleBar(final Activity activity, String title, boolean showBack, boolean showClose) {
        TextView titleView = activity.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
        // Back and close both just finish the activity. Views missing from the layout are skipped.
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };
        View backView = activity.findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
            backView.setOnClickListener(finishListener);
        }
        View closeView = activity.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
            closeView.setOnClickListener(finishListener);
        }
    }
    //</editor-fold>

    //<editor-fold desc="状态栏">

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out from the top of the screen under a transparent bar, so layouts
            // must leave room for it themselves.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // StatusBarHelper checks this flag later.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat this only takes effect after setTranslucentStatus, or supported stays
            // false and the color is dropped. Each call adds another view.
            StatusBarHelper helper = new StatusBarHelper(activity);
            if (helper.supported) {
                helper.statusBarView.setBackgroundColor(color);
            }
        }
    }

    /**
     * MIUI 的状态栏深色文字，非 MIUI 返回 false
     */
    public static boolean setStatusBarDarkText(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag value is both the bits and the mask: dark sets it, light clears it. A
            // missing class or method returns false.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme 的状态栏深色文字，非 Flyme 返回 false
     */
    public static boolean setWindowStatusBarDarkText(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // A static field, so it is read with a null instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // setAttributes is needed for the window to apply the changed flags.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="滚动判断">

    public static boolean canScrollUp(View targetView) {
        // -1 asks whether there is content above, that is, not yet at the top.
        return targetView.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View targetView) {
        return targetView.canScrollVertically(1);
    }

    /**
     * 触摸点（父布局坐标）是否落在 child 内；在内时 outLocalPoint 得到换算到 child 坐标的偏移
     */
    public static boolean isPointInView(ViewGroup group, View child, float x, float y, PointF outLocalPoint) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Parent coordinates become child coordinates: x=50, scrollX=0, left=30 gives localX=20.
        float localX = x + group.getScrollX() - child.getLeft();
        float localY = y + group.getScrollY() - child.getTop();
        // The right and bottom edges are exclusive.
        boolean isInView = localX >= 0 && localY >= 0 && localX < child.getWidth() && localY < child.getHeight();
        if (isInView && outLocalPoint != null) {
            // The offset is scroll minus left (-30 above), ready for MotionEvent.offsetLocation.
            outLocalPoint.set(localX - x, localY - y);
        }
        return isInView;
    }

    /**
     * 触摸点下是否有可以下滚（还没到底）的 View
     */
    public static boolean hasTouchDownTarget(View targetView, MotionEvent event) {
        // A visible view that can still scroll down is enough; otherwise the child under the touch
        // point is checked, recursively.
        if (canScrollDown(targetView) && targetView.getVisibility() == View.VISIBLE) {
            return true;
        }
        Boolean inChild = inTouchedChild(targetView, event, TaskReporter::hasTouchDownTarget);
        // With no child under the point the answer is false.
        return inChild != null && inChild;
    }

    /**
     * 触摸点下没有可以上滚的 View（可以下拉刷新）
     */
    public static boolean hasNonScrollTouchTarget(View targetView, MotionEvent event) {
        // A visible view that can still scroll up blocks pull-down at once.
        if (canScrollUp(targetView) && targetView.getVisibility() == View.VISIBLE) {
            return false;
        }
        Boolean inChild = inTouchedChild(targetView, event, TaskReporter::hasNonScrollTouchTarget);
        // With no child under the point nothing blocks, so the answer is true.
        return inChild == null || inChild;
    }

    /**
     * 触摸点下的 View 已滚到底且可以上滚（可以上拉加载）
     */
    public static boolean hasTouchUpTarget(View targetView, MotionEvent event) {
        // The view is at the bottom but not at the top.
        if (!canScrollDown(targetView) && canScrollUp(targetView) && targetView.getVisibility() == View.VISIBLE) {
            return true;
        }
        Boolean inChild = inTouchedChild(targetView, event, TaskReporter::hasTouchUpTarget);
        return inChild != null && inChild;
    }

    private interface TouchTarget {
        boolean test(View view, MotionEvent event);
    }

    /**
     * 对触摸点下的子 View（事件坐标换到子 View 内）做判断；没有这样的子 View 时返回 null
     */
    private static Boolean inTouchedChild(View targetView, MotionEvent event, TouchTarget target) {
        if (targetView instanceof ViewGroup && event != null) {
            ViewGroup viewGroup = (ViewGroup) targetView;
            PointF point = new PointF();
            // Children are checked from the last added to the first, so the topmost wins where
            // they overlap. Only the first hit is tested.
            for (int i = viewGroup.getChildCount(); i > 0; i--) {
                View child = viewGroup.getChildAt(i - 1);
                if (isPointInView(viewGroup, child, event.getX(), event.getY(), point)) {
                    // The copy is shifted, so the caller's event keeps its coordinates.
                    MotionEvent childEvent = MotionEvent.obtain(event);
                    childEvent.offsetLocation(point.x, point.y);
                    return target.test(child, childEvent);
                }
            }
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="路径解析">

    /**
     * 把 SVG 路径字符串拆成命令与参数
     */
    public static PathSegment[] parsePathData(String pathData) {
        if (pathData == null) {
            // Null gives null. An empty string gives an empty array.
            return null;
        }
        int start = 0;
        int end = 1;
        ArrayList<PathSegment> list = new ArrayList<>();
        // "M1,2L3,4Z" splits at L and Z into M[1,2] and L[3,4]. The trailing Z is added after the
        // loop.
        while (end < pathData.length()) {
            end = nextStart(pathData, end);
            String s = pathData.substring(start, end).trim();
            if (s.length() > 0) {
                list.add(new PathSegment(s.charAt(0), getFloats(s)));
            }
            start = end;
            // The search resumes after the current command letter.
            end++;
        }
        // This catches a single command letter at the very end, which the loop never slices.
        if ((end - start) == 1 && start < pathData.length()) {
            list.add(new PathSegment(pathData.charAt(start), new float[0]));
        }
        return list.toArray(new PathSegment[list.size()]);
    }

    private static int nextStart(String s, int end) {
        while (end < s.length()) {
            char c = s.charAt(end);
            // 字母是命令的开始，指数符号 e/E 除外
            if ((((c - 'A') * (c - 'Z') <= 0) || ((c - 'a') * (c - 'z') <= 0)) && c != 'e' && c != 'E') {
                return end;
            }
            end++;
        }
        return end;
    }

    private static float[] getFloats(String s) {
        if (s.charAt(0) == 'z' || s.charAt(0) == 'Z') {
            return new float[0];
        }
        try {
            // The length of s is an upper bound on the count, since every number takes at least
            // one char.
            float[] results = new float[s.length()];
            int count = 0;
            // Index 0 is the command letter.
            int startPosition = 1;
            int totalLength = s.length();
            int[] endPosition = new int[1];
            boolean[] endWithNegOrDot = new boolean[1];
            while (startPosition < totalLength) {
                extract(s, startPosition, endPosition, endWithNegOrDot);
                // An empty span, such as "1,,2", is skipped.
                if (startPosition < endPosition[0]) {
                    results[count++] = Float.parseFloat(s.substring(startPosition, endPosition[0]));
                }
                // A separator is skipped. A '-' or '.' that ended the number starts the next one:
                // "l-1-2" gives [-1,-2], and ".5.5" gives [0.5,0.5].
                startPosition = endWithNegOrDot[0] ? endPosition[0] : endPosition[0] + 1;
            }
            float[] values = new float[count];
            System.arraycopy(results, 0, values, 0, count);
            return values;
        } catch (NumberFormatException e) {
            // The failing segment text goes into the message.
            throw new RuntimeException("error in parsing \"" + s + "\"", e);
        }
    }

    /**
     * 找到从 start 起的一个数的结束位置；以负号或第二个小数点结束时下一个数从该位置开始
     */
    private static void extract(String s, int start, int[] endPosition, boolean[] endWithNegOrDot) {
        int currentIndex = start;
        boolean foundSeparator = false;
        endWithNegOrDot[0] = false;
        boolean secondDot = false;
        boolean isExponential = false;
        for (; currentIndex < s.length(); currentIndex++) {
            boolean isPrevExponential = isExponential;
            isExponential = false;
            char currentChar = s.charAt(currentIndex);
            switch (currentChar) {
                case ' ':
                case ',':
                    foundSeparator = true;
                    break;
                case '-':
                    // A '-' at the start is a sign, and one right after e/E is the exponent sign,
                    // so "1e-5" stays one number.
                    if (currentIndex != start && !isPrevExponential) {
                        foundSeparator = true;
                        endWithNegOrDot[0] = true;
                    }
                    break;
                case '.':
                    // The first dot only marks that one has been seen.
                    if (!secondDot) {
                        secondDot = true;
                    } else {
                        foundSeparator = true;
                        endWithNegOrDot[0] = true;
                    }
                    break;
                case 'e':
                case 'E':
                    isExponential = true;
                    break;
            }
            if (foundSeparator) {
                break;
            }
        }
        // The end is at the separator or at the end of s.
        endPosition[0] = currentIndex;
    }
    //</editor-fold>
}
