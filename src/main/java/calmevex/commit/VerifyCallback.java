/*
 * Connects the captcha dialog to task submission. A passed captcha submits the stored task id,
 * step and count through NewCommitUtils with the stored coin callback, while a cancel only shows a
 * warning toast and submits nothing.
 */
package calmevex.commit;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks2.impl.OnCoinCallback;
import com.jalbero.tasks2.util.NewCommitUtils;

import calmevex.dialog.CaptchaDialog;

/**
 * 验证结果回调
 */
public class VerifyCallback implements CaptchaDialog.CaptchaListener {

    public final NewCommitUtils commitUtils;
    public final int taskId;
    /**
     * The step, count and callback are fixed at construction and replayed unchanged once the
     * captcha passes.
     */
    public final int step;
    public final int count;
    public final OnCoinCallback coinCallback;

    public VerifyCallback(NewCommitUtils commitUtils, int taskId, int step, int count, OnCoinCallback coinCallback) {
        this.commitUtils = commitUtils;
        this.taskId = taskId;
        this.step = step;
        this.count = count;
        this.coinCallback = coinCallback;
    }

    @Override
    public void onError() {
        // No callback is notified on cancel, so the pending submission is simply dropped.
        LYToastUtils.show(commitUtils.context, "用户取消验证,取消超过3次今天将无法再获得奖励");
    }

    @Override
    public void onSucceed() {
        commitUtils.commitTask(taskId, step, count, coinCallback);
    }
}
