/*
 * Handles the end of a successful captcha. While the animation runs, the view's success-animation
 * flag is set. When it ends, a success toast appears, the stored verify count is reset, the dialog
 * is dismissed and its listener notified, and then the view's success flags are cleared.
 */
package calmevex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.view.SwipeCaptchaView;

import calmevex.dialog.CaptchaDialog;
import calmevex.dialog.CaptchaDialog.CaptchaDialogHolder;

public class CaptchaSuccessListener extends AnimatorListenerAdapter {

    public final SwipeCaptchaView captchaView;
    public CaptchaSuccessListener(SwipeCaptchaView view) {
        this.captchaView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SwipeCaptchaView.setSuccessAnimRunning(captchaView, true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Same cast as the failure path: the view's callback must be the dialog's holder.
        CaptchaDialogHolder captchaHolder = (CaptchaDialogHolder)captchaView.onCaptchaMatchCallback;
        LYToastUtils.show(captchaHolder.outer.mContext, "验证成功");

        CaptchaDialog.resetVerifyCount(captchaHolder.outer.mContext);
        captchaHolder.outer.dismiss();
        if (captchaHolder.outer.listener != null) {
            captchaHolder.outer.listener.onSucceed();
        }

        SwipeCaptchaView.setSuccessAnimRunning(captchaView, false);
        SwipeCaptchaView.setShowSuccess(captchaView, false);
    }
}
