package calmevex.shell.device.checker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.File;
import java.lang.reflect.Field;

import calmevex.shell.ShellExecutor;

/**
 * ROOT、Xposed 与调试状态检测
 */
public class RootXposedDetector {

    /**
     * ro.secure 为 0 的系统（eng/userdebug）自带 root；否则看 su 是否存在
     */
    public static boolean isRooted() {
        String secure = ShellExecutor.ShellExecutorHolder.INSTANCE.getSystemProperty("ro.secure");
        if ("0".equals(secure)) {
            return true;
        }
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    /**
     * Xposed 框架：其类可加载，或本调用栈里出现 XposedBridge
     */
    public static boolean isXposedInstalled() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers");
            return true;
        } catch (Throwable ignored) {
        }
        try {
            throw new Exception("xposed");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains("de.robv.android.xposed.XposedBridge")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 关闭 Xposed 的 hook（XposedBridge.disableHooks），成功返回 true
     */
    public static boolean disableXposedHooks() {
        try {
            Field disableHooks = ClassLoader.getSystemClassLoader()
                    .loadClass("de.robv.android.xposed.XposedBridge").getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            disableHooks.set(null, Boolean.TRUE);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAppDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }
}
