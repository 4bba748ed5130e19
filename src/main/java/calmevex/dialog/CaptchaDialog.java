/*
 * Modal slide-to-fit captcha dialog that the user cannot dismiss by touch or back. customPanel
 * inflates the layout and gives the captcha view one of four images at random. The puzzle is built
 * only after the first global layout. When the slider is released, its last progress goes to the
 * captcha view, whose match listener either locks the slider or builds a new puzzle. Closing the
 * dialog adds one to a persisted "verfy_count"; checkVerifyDay zeroes that count when the server
 * day of month changes.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.view.SlideSeekView;
import com.jalbero.tasks.view.SwipeCaptchaView;

import java.util.Calendar;
import java.util.Random;

import calmevex.util.StringUtils;

public class CaptchaDialog extends LYBaseDialog implements View.OnClickListener {
    public int retryCount;
    public CaptchaListener listener;
    public SwipeCaptchaView captchaView;
    public SlideSeekView slideSeekView;

    /**
     * Drawable ids for the puzzle picture, filled in customPanel; both the initial pick and the
     * refresh button choose an index uniformly from 0 to 3.
     */
    public int[] imageIds;

    public CaptchaDialog(Context context, CaptchaListener captchaListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -2, -2, 1, false, R.color.translucent);
        listener = captchaListener;

        // On API 21 and above the window draws under a transparent status bar, and the root
        // layout, if present, stops reserving system-window insets.
        if (Build.VERSION.SDK_INT >= 21) {
            StringUtils.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        // Outside touches and back are all disabled, so the close button is the way out.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_swipe_captcha, null);

        view.findViewById(R.id.iv_close).setOnClickListener(this);

        view.findViewById(R.id.iv_refresh).setOnClickListener(this);

        captchaView = view.findViewById(R.id.swipeCaptchaView);
        captchaView.setOnCaptchaMatchListener(new CaptchaDialogHolder(this) {
            @Override
            public void verifyValue(int result) {
                if (result == 1) {
                    CaptchaDialog.this.captchaView.reset();
                    CaptchaDialog.this.slideSeekView.setEnabled(false);
                } else if (result == -1) {
                    CaptchaDialog.this.resetCaptcha();
                } else {
                    CaptchaDialog.this.slideSeekView.setEnabled(false);
                }
            }
        });

        slideSeekView = view.findViewById(R.id.slideSeekView);

        // Progress is only remembered while dragging; the captcha view sees a single value, the
        // position at release, so matching is checked once per drag.
        slideSeekView.setSlideSeekBarChangeListener(new SlideSeekView.OnSlideSeekBarChangeListener() {
            public int progress;

            @Override
            public void onSlideStart() {

            }

            @Override
            public void onSlideProgressChanged(int progress) {
                this.progress = progress;
            }

            @Override
            public void onSlideStop() {
                CaptchaDialog.this.captchaView.onProgressChanged(progress);

            }
        });

        imageIds = new int[4];
        imageIds[0] = R.drawable.ic_slide_img1;
        imageIds[1] = R.drawable.ic_slide_img2;
        imageIds[2] = R.drawable.ic_slide_img3;
        imageIds[3] = R.drawable.ic_slide_img4;

        captchaView.setImage(imageIds[new Random().nextInt(imageIds.length)]);
        // The captcha can only be generated once the layout has been measured.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the puzzle is created on the first layout
                // pass only and not rebuilt on every later relayout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                captchaView.createCaptcha();
                slideSeekView.setMax(SwipeCaptchaView.MAX_PROGRESS);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_close) {
            // Closing counts as an abandoned attempt: the stored count is read, incremented and
            // written back before the listener's onError runs.
            LYConfigUtils.setInt(mContext, "verfy_count", CaptchaDialog.getVerifyCount(mContext) + 1);

            if (listener != null) {
                listener.onError();
            }
            dismiss();
            return;
        }
        if (id != R.id.iv_refresh) {
            return;
        }

        // The refresh picks a new random image, which can be the same as the current one, and then
        // rebuilds the puzzle and rewinds the slider.
        captchaView.setImage(imageIds[new Random().nextInt(imageIds.length)]);
        resetCaptcha();
    }

    /**
     * Takes the day of month from the server time held by LYGameTaskManager, not the device clock.
     * It compares that day with the stored "verfy_day"; on a mismatch it stores the new day and
     * zeroes the attempt count.
     */
    public static void checkVerifyDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(LYGameTaskManager.getInstance().webTime);

        // The same day number in a different month does not reset the count.
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (day != LYConfigUtils.getInt(context, "verfy_day")) {
            LYConfigUtils.setInt(context, "verfy_day", day);
            resetVerifyCount(context);
        }
    }

    /**
     * Rebuilds the puzzle, re-enables the slider that a match result may have locked, moves its
     * thumb back to the start and zeroes retryCount.
     */
    public final void resetCaptcha() {
        captchaView.createCaptcha();
        slideSeekView.setEnabled(true);
        slideSeekView.resetPosition();
        retryCount = 0;
    }

    public static void resetVerifyCount(Context context) {
        LYConfigUtils.setInt(context, "verfy_count", 0);
    }

    public static int getVerifyCount(Context context) {

        return LYConfigUtils.getInt(context, "verfy_count");
    }

    /**
     * Match listener of the captcha view; the view's animator listeners reach the dialog through
     * outer.
     */
    public abstract static class CaptchaDialogHolder implements SwipeCaptchaView.OnCaptchaMatchListener {
        public final CaptchaDialog outer;

        public CaptchaDialogHolder(CaptchaDialog outer) {
            this.outer = outer;
        }
    }

    /**
     * Callback for the dialog's owner; within this class only onError is called, from the close
     * button.
     */
    public interface CaptchaListener {
        void onError();

        void onSucceed();
    }
}
