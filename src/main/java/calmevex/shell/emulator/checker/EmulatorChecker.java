package calmevex.shell.emulator.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import calmevex.shell.OutputListener;
import calmevex.shell.ShellExecutor;
import calmevex.shell.TextEntry;

/**
 * 模拟器检测：系统属性里有已知模拟器的特征即判定；否则累计可疑项（属性缺失、传感器少、第三方应用少、
 * 无闪光灯、无光线传感器、读不到进程组），超过 3 项判定为模拟器
 */
public class EmulatorChecker {
    public static final int RESULT_UNKNOWN = 0;
    public static final int RESULT_MAYBE_EMULATOR = 1;
    public static final int RESULT_EMULATOR = 2;

    public static boolean isEmulator(Context context, OutputListener listener) {
        int suspectCount = 0;
        TextEntry[] results = {
                checkProperty("ro.hardware", "ttvm", "nox", "cancro", "intel", "vbox", "vbox86", "android_x86"),
                checkProperty("ro.build.flavor", "vbox"),
                checkProperty("ro.product.model", "google_sdk", "emulator", "android sdk built for x86"),
                checkProperty("ro.product.manufacturer", "genymotion", "netease"),
                checkProperty("ro.product.board", "android", "goldfish"),
                checkProperty("ro.board.platform", "android"),
        };
        for (TextEntry result : results) {
            if (result.position == RESULT_EMULATOR) {
                if (listener != null) {
                    listener.onOutput(result.text);
                }
                return true;
            } else if (result.position == RESULT_MAYBE_EMULATOR) {
                ++suspectCount;
            }
        }
        // 基带信息
        String baseBand = ShellExecutor.ShellExecutorHolder.INSTANCE.getSystemProperty("gsm.version.baseband");
        if (TextUtils.isEmpty(baseBand)) {
            ++suspectCount;
        } else if (baseBand.contains("1.0.0.0")) {
            if (listener != null) {
                listener.onOutput("baseband = " + baseBand);
            }
            return true;
        }
        // 传感器数量
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        int sensorCount = sensorManager == null ? 0 : sensorManager.getSensorList(Sensor.TYPE_ALL).size();
        if (sensorCount <= 7) {
            ++suspectCount;
        }
        // 已安装第三方应用数量
        String userApps = ShellExecutor.ShellExecutorHolder.INSTANCE.execCommand("pm list package -3");
        int userAppCount = 0;
        if (userApps != null) {
            for (String line : userApps.split("\n")) {
                if (line.contains("package:")) {
                    userAppCount++;
                }
            }
        }
        if (userAppCount <= 5) {
            ++suspectCount;
        }
        // 闪光灯
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            ++suspectCount;
        }
        // 光线传感器
        if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            ++suspectCount;
        }
        // 进程组信息
        if (TextUtils.isEmpty(ShellExecutor.ShellExecutorHolder.INSTANCE.execCommand("cat /proc/self/cgroup"))) {
            ++suspectCount;
        }
        if (listener != null) {
            listener.onOutput("suspectCount = " + suspectCount + ", sensorCount = " + sensorCount + ", userAppCount = " + userAppCount);
        }
        return suspectCount > 3;
    }

    /**
     * 属性缺失为可疑；含任一特征为模拟器
     */
    private static TextEntry checkProperty(String key, String... emulatorValues) {
        String value = ShellExecutor.ShellExecutorHolder.INSTANCE.getSystemProperty(key);
        if (TextUtils.isEmpty(value)) {
            return new TextEntry(RESULT_MAYBE_EMULATOR, key + " = null");
        }
        String lower = value.toLowerCase();
        for (String emulatorValue : emulatorValues) {
            if (lower.contains(emulatorValue)) {
                return new TextEntry(RESULT_EMULATOR, key + " = " + value);
            }
        }
        return new TextEntry(RESULT_UNKNOWN, key + " = " + value);
    }
}
