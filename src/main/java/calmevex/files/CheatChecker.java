/*
 * Collects device and environment signals and decides whether the device counts as cheating.
 * detectCheat logs each check in turn: VPN, charging flag, USB debugging, cloned or multi-app
 * storage, emulator, Xposed, root, debug mode, SIM state and listed tool packages. Only VPN, the
 * multi-app level, a listed package, an emulator or Xposed decide the result. On a positive result
 * it submits device info with the current user token. The charging flag comes from config written
 * by setPowerState, so it only reflects the last value stored there.
 */
package calmevex.files;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.utils.LYNetworkUtils;
import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.LYGameTaskManager;

import java.math.BigDecimal;

import calmevex.request.SubmitDeviceRequest;
import calmevex.shell.MultiAppDetector;
import calmevex.shell.emulator.checker.EmulatorChecker;
import calmevex.shell.device.checker.RootXposedDetector;

/**
 * 防作弊相关功能
 */
public class CheatChecker {

    /**
     * 判断设备是否有作弊行为
     */
    public static boolean detectCheat(Context context) {
        boolean hasCheat = false;
        // VPN
        boolean vpnUsed = LYNetworkUtils.isVpnUsed();
        LYLog.d("CheatCheckUtils", "VPN网络: " + (vpnUsed ? "是" : "否"));

        // 充电状态
        boolean isPower = LYConfigUtils.getBoolean(context, "power_connect");
        LYLog.d("CheatCheckUtils", "充电状态: " + (isPower ? "是" : "否"));

        // USB调试
        boolean usbState = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        LYLog.d("CheatCheckUtils", "USB调试: " + (usbState ? "已开启" : "未开启"));

        // 应用分身或多开软件
        int p = -1;
        String filePath = context.getFilesDir().getAbsolutePath();
        LYLog.d("CheatCheckUtils", "file dir: " + filePath);
        if (filePath.startsWith("/data/data/" + context.getPackageName())) {
            // /data/data/com.xxxx.android/files
            p = 0;
        } else if (filePath.startsWith("/data/user/") && filePath.length() >= 12) {
            // /data/user/0/com.xxxx.android/files
            String tmpPath = filePath.substring(11, filePath.length());
            int numberIndex = tmpPath.indexOf("/");
            if (isNumeric(tmpPath.substring(0, numberIndex))) {
                p = 0;
            } else {
                p = 1;
            }
        } else {
            p = 1;
        }
        // This check overrides the result above. Any path not under /data/user/0/<pkg> or
        // /data/data/<pkg> ends as 1, so "/data/user/10/<pkg>/files" becomes 1 even though "10"
        // passed the numeric test.
        if (!filePath.startsWith("/data/user/0/" + context.getPackageName()) && !filePath.startsWith("/data/data/" + context.getPackageName())) {
            // 非以/data/user/0/、/data/data/ 开始;
            p = 1;
        }
        if (p > 0) {
            // 应用分身或多开软件
            LYLog.d("CheatCheckUtils", "使用了应用分身或多开软件");
        }

        // Both MultiAppDetector checks run only while p is still 0, so the first cause found sets
        // p and later checks are skipped.
        if (p == 0) {
            // 私有目录异常(应用多开)
            if (MultiAppDetector.getInstance().hasPrivateDirAbnormal(context, null)) {
                p = 2;
                LYLog.d("CheatCheckUtils", "私有目录异常(应用多开)");
            }
        }

        if (p == 0) {
            // 同包名异常(应用多开)
            boolean isDuplicatePackage = MultiAppDetector.getInstance().hasDuplicatePackage(context, null);
            if (isDuplicatePackage) {
                p = 3;
                LYLog.d("CheatCheckUtils", "检测到多个同包名APP(应用多开)");
            }
        }

        // 虚拟机运行
        LYLog.d("CheatCheckUtils", "虚拟机运行: " + (p > 0 ? "是" : "否"));


        // 模拟器
        boolean isEmulator = EmulatorChecker.isEmulator(context, null);
        LYLog.d("CheatCheckUtils", "模拟器: " + (isEmulator ? "是" : "否"));

        // Xposed框架
        boolean installXposed = RootXposedDetector.isXposedInstalled();
        // When Xposed is detected, its hooks are disabled before the remaining checks; the device
        // still counts as cheating.
        if (installXposed) {
            RootXposedDetector.disableXposedHooks();
        }
        String installXposedString = installXposed ? "已安装" : "未安装";
        LYLog.d("CheatCheckUtils", "Xposed框架: " + installXposedString);

        // ROOT
        boolean isRooted = RootXposedDetector.isRooted();
        LYLog.d("CheatCheckUtils", "设备ROOT状态: " + (isRooted ? "是" : "否"));

        // 调试模式
        boolean inDebugMode = RootXposedDetector.isAppDebuggable(context) || RootXposedDetector.isDebuggerAttached();
        LYLog.d("CheatCheckUtils", "应用调试模式: " + (inDebugMode ? "是" : "否"));

        // SIM卡状态
        int simState = getSimStatus(context);
        if (simState == 0) {
            LYLog.d("CheatCheckUtils", "SIM卡状态: 未插卡");
        } else {
            String sim = simState == 1 ? "已插卡" : "未知";
            LYLog.d("CheatCheckUtils", "SIM卡状态: " + sim);
        }


        // 是否安装了cheatPackages中的应用
        String name = "";
        // The scan stops at the first installed listed package, so a non-empty name marks a hit.
        for (String cheatPackage : cheatPackages) {
            if (LYPackageUtils.isInstall(context, cheatPackage)) {
                name = cheatPackage;
                LYLog.d("CheatCheckUtils", "检测到违规包名: " + cheatPackage);
                break;
            }
        }

        if (vpnUsed || p > 0 || !TextUtils.isEmpty(name) || isEmulator || installXposed) {
            hasCheat = true;
        }


        if (hasCheat) {
            // getUserInfo() is dereferenced, so user info must already be loaded. The request is
            // sent with a null listener and its outcome is not observed.
            SubmitDeviceRequest.Builder builder = new SubmitDeviceRequest.Builder(context);
            builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
            builder.build().request(null);
        }
        return hasCheat;
    }

    /**
     * 判断sim卡状态
     */
    public static int getSimStatus(Context context) {
        // Returns 1 when the network operator has the expected prefix. Otherwise it maps the SIM
        // state: absent gives 0, ready gives 1, and any other state gives 2.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        LYLog.d("CheatCheckUtils", "simState: " + simState);
        String networkOperator = "";
        // Without READ_PHONE_STATE, networkOperator stays empty and only the SIM state decides the
        // result.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            networkOperator = tm.getNetworkOperator();
            LYLog.d("CheatCheckUtils", "networkOperator: " + networkOperator);
        }
        // 检测是否为国内运营商(460)
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.startsWith("460")) {
            // 已插卡
            return 1;
        } else {
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    // 未插卡
                    return 0;
                case TelephonyManager.SIM_STATE_READY:
                    // 已插卡
                    return 1;
                default:
                    return 2;
            }
        }
    }

    /**
     * True for any string BigDecimal accepts: "0" and "10" give true, and so does "1e3"; "" or "a"
     * give false. The toString call has no effect on the result.
     */
    public static boolean isNumeric(String str) {
        try {
            BigDecimal bigStr = new BigDecimal(str);
            bigStr.toString();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the charging flag that detectCheat later reads under the same key.
     */
    public static void setPowerState(Context context, boolean isPlugged) {
        LYLog.d("CheatCheckUtils", "setPowerState:" + isPlugged);
        LYConfigUtils.setBoolean(context, "power_connect", isPlugged);
    }




    /**
     * Packages whose presence counts as cheating, checked in array order.
     */
    public static final String[] cheatPackages = {
            "com.kildare.autor",
            "com.kildare.nautor",
            "org.autojs.autojs",
            "com.qian.shuashua",
            "com.weiwei",
            "com.yuequ.auto",
            "com.kildare.rguard",
            "com.oasisfeng.greenify",
            "com.play4u.luabox",
            "com.zdanjian.zdanjian",
            "com.granules",
            "com.yuedu.kgd",
            "com.yuecai.kgd",
            "org.autojs.autojspro",
            "com.bignox.app.store.hd",
            "com.cyjh.mobileanjian",
            "com.touchsprite.android",
            "com.scriptelf",
            "com.sigma_rt.totalcontrol",
            "de.robv.android.xposed.installer",
            "com.vmos.app",
            "com.vmos.pro",
            "con.dianjiqi",
            "com.qiji.box",
            "com.qiji.rguard",
            "com.kildare.best.autor",
            "com.lmiit.xyclick",
            "com.kindle.zhuayumao",
            "com.hraps.ocr"};
}
