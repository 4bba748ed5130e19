/*
 * When a swipe captcha's failure animation ends, shows a "verification failed" toast, puts the
 * puzzle block back and counts the failure on the owning dialog. Once the count reaches 3, the
 * dialog resets the captcha, and the slider is then moved back and re-enabled.
 */
package calmevex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.view.SwipeCaptchaView;

import calmevex.dialog.CaptchaDialog.CaptchaDialogHolder;

public class CaptchaFailListener extends AnimatorListenerAdapter {

    public final SwipeCaptchaView captchaView;

    public CaptchaFailListener(SwipeCaptchaView view) {
        this.captchaView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SwipeCaptchaView captchaView = this.captchaView;
        // The view's match callback must be a CaptchaDialogHolder, or the cast fails. Its outer
        // dialog holds the context, the retry counter and the slider.
        CaptchaDialogHolder captchaHolder = (CaptchaDialogHolder)captchaView.onCaptchaMatchCallback;
        LYToastUtils.show(captchaHolder.outer.mContext,  "验证失败");

        captchaView.resetBlock();
        ++captchaHolder.outer.retryCount;
        if (captchaHolder.outer.retryCount >= 3) {
            // force reset
            captchaHolder.outer.resetCaptcha();
        }

        captchaHolder.outer.slideSeekView.resetPosition();
        captchaHolder.outer.slideSeekView.setEnabled(true);
    }
}
