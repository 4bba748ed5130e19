package calmevex.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用多开检测
 */
public class MultiAppDetector {
    /**
     * Packages of the common multi-app containers; a private directory inside one of them means
     * this app runs in a container.
     */
    public static final String[] virtualPackages = {
            "com.bly.dkplat",
            "dkplugin.pke.nnp",
            "com.by.chaos",
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual",
            "com.qihoo.magic"};

    public static class MultiAppDetectorHolder {
        public static final MultiAppDetector INSTANCE = new MultiAppDetector();
    }

    private MultiAppDetector() {
    }

    public static MultiAppDetector getInstance() {
        return MultiAppDetectorHolder.INSTANCE;
    }

    /**
     * 私有目录异常：私有文件路径落在多开软件的目录下
     */
    public boolean hasPrivateDirAbnormal(Context context, TaskCallback callback) {
        String path = context.getFilesDir().getPath();
        for (String virtualPackage : virtualPackages) {
            if (path.contains(virtualPackage)) {
                if (callback != null) {
                    callback.onComplete();
                }
                return true;
            }
        }
        return false;
    }

    public boolean hasAbnormalDataDir(Context context, TaskCallback callback) {
        return hasPrivateDirAbnormal(context, callback);
    }

    /**
     * 同包名异常：已安装应用里本包名出现不止一次
     */
    public boolean hasDuplicatePackage(Context context, TaskCallback callback) {
        try {
            int count = 0;
            String packageName = context.getPackageName();
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                if (packageName.equals(info.packageName)) {
                    count++;
                }
            }
            if (count > 1 && callback != null) {
                callback.onComplete();
            }
            return count > 1;
        } catch (Exception e) {
            return false;
        }
    }
}
