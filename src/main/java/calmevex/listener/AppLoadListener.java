package calmevex.listener;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.base.utils.LYRxJavaUtil;
import com.jalbero.tasks.fragment.LYRetainedAdFragment;
import com.jalbero.tasks.utils.LYToastUtils;

import java.io.File;

/**
 * Loads the selected app that is not installed yet: checks its saved apk off the main thread, then
 * starts the install. The install receiver of the fragment takes over from there.
 */
public class AppLoadListener implements LYRxJavaUtil.OnRxAndroidListener {
    public final RetainedAdActionListener listener;

    public AppLoadListener(RetainedAdActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Object doInBackground() {
        // A null selectedApp or a missing file both give null, which onFinish reports as an
        // expired package.
        LYRetainedAdFragment fragment = listener.fragment;
        // AdInfo.packageName holds the saved apk path
        String apkPath = fragment.selectedApp == null ? null : fragment.selectedApp.packageName;
        if (apkPath != null && new File(apkPath).exists()) {
            return apkPath;
        }
        return null;
    }

    @Override
    public void onFinish(Object result) {
        LYRetainedAdFragment fragment = listener.fragment;
        // The loading dialog is closed on every outcome, so it never stays up.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        if (result == null) {
            LYToastUtils.show(fragment.mContext, "安装包已失效");
            return;
        }
        // result is the apk path returned by doInBackground.
        LYPackageUtils.installApp(fragment.mContext, (String) result);
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors only show a retry toast; selectedApp is left as it is.
        LYRetainedAdFragment fragment = listener.fragment;
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
        LYToastUtils.show(fragment.mContext, "加载失败，请重试");
    }
}
