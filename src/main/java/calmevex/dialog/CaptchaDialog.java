package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.view.SlideSeekView;
import com.jalbero.tasks.view.SwipeCaptchaView;

import java.util.Calendar;
import java.util.Random;

import calmevex.util.StringUtils;

/**
 * Slide captcha; closing it counts one failed verification and reports onError to the listener.
 */
public class CaptchaDialog extends LYBaseDialog implements View.OnClickListener {
    public int retryCount;
    public CaptchaListener listener;
    public SwipeCaptchaView captchaView;
    public SlideSeekView slideSeekView;

    public int[] imageIds;

    public CaptchaDialog(Context context, CaptchaListener captchaListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -2, -2, 1, false, R.color.translucent);
        listener = captchaListener;

        if (Build.VERSION.SDK_INT >= 21) {
            int ly_black = R.color.transparent;
            Window dialogWindow = getWindow();
            int flagLayoutNoLimits = 67108864;
            int sysUiF = 1280;
            int visibility = Integer.MIN_VALUE;
            StringUtils.applyWindowFlags(dialogWindow, flagLayoutNoLimits, sysUiF, visibility);

            Window window = getWindow();
            int color = mContext.getResources().getColor(ly_black);
            window.setStatusBarColor(color);

            View decorView_fitsSystemWindows = findViewById(R.id.root_layout);
            if (decorView_fitsSystemWindows != null) {
                decorView_fitsSystemWindows.setFitsSystemWindows(false);
            }
        }
        boolean cancelable = false;
        setCancelableOnTouchMenuOutside(cancelable);

        boolean cancelableOutside = false;
        setCanceledOnTouchOutside(cancelableOutside);

        boolean cancelable2 = false;
        setCancelable(cancelable2);
    }

    @Override
    public View customPanel() {

        LayoutInflater appContext = LayoutInflater.from(mContext);
        int newInstance = R.layout.ly_dialog_swipe_captcha;
        View inflaterView = appContext.inflate(newInstance, null);

        int iv_close = R.id.iv_close;
        View viewEmeSystemProperties_close = inflaterView.findViewById(iv_close);
        ImageView iv_close_listener = (ImageView) viewEmeSystemProperties_close;
        iv_close_listener.setOnClickListener(this);

        inflaterView.findViewById(R.id.iv_refresh).setOnClickListener(this);

        View viewEmeSystemProperties_swiperCaptchaView = inflaterView.findViewById(R.id.swipeCaptchaView);
        SwipeCaptchaView swiperCaptchaView = (SwipeCaptchaView) viewEmeSystemProperties_swiperCaptchaView;
        captchaView = swiperCaptchaView;
        swiperCaptchaView.setOnCaptchaMatchListener(new CaptchaDialogHolder(this) {
            @Override
            public void verifyValue(int result) {
                // 1 resets the view and locks the slider, -1 makes a new puzzle, and any other
                // value only locks the slider.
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

        View slideSeekViewView = inflaterView.findViewById(R.id.slideSeekView);

        SlideSeekView seekView = (SlideSeekView) slideSeekViewView;
        slideSeekView = seekView;

        seekView.setSlideSeekBarChangeListener(new SlideSeekView.OnSlideSeekBarChangeListener() {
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
                // The slider position is checked only when the drag ends, not while it moves.
                CaptchaDialog.this.captchaView.onProgressChanged(progress);

            }
        });

        imageIds = new int[4];

        imageIds[0] = R.drawable.ic_slide_img1;

        imageIds[1] = R.drawable.ic_slide_img2;

        imageIds[2] = R.drawable.ic_slide_img3;

        imageIds[3] = R.drawable.ic_slide_img4;

        int[] imageIds = this.imageIds;
        // One of the four images is picked at random.
        int nextInt = new Random().nextInt(imageIds.length);
        int targetId = imageIds[nextInt];
        captchaView.setImage(targetId);
        // The captcha can only be generated once the layout has been measured.
        inflaterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the puzzle is generated a single time, not on every later
                // layout.
                inflaterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                captchaView.createCaptcha();
                slideSeekView.setMax(SwipeCaptchaView.MAX_PROGRESS);
            }
        });
        return inflaterView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        int close = R.id.iv_close;
        if (id == close) {
            Context context = mContext;
            // Each close adds one to the persisted daily verification count.
            LYConfigUtils.setInt(context, "verfy_count", CaptchaDialog.getVerifyCount(context) + 1);

            CaptchaListener captchaListener = listener;
            if (captchaListener != null) {
                captchaListener.onError();

            }
            dismiss();
            return;
        }
        int ivRefresh = R.id.iv_refresh;
        // Taps on any other view do nothing.
        if (id != ivRefresh) {
            return;
        }

        int[] imageIds = this.imageIds;
        int nextInt = new Random().nextInt(imageIds.length);
        int targetId = imageIds[nextInt];
        captchaView.setImage(targetId);
        resetCaptcha();
    }

    public static void checkVerifyDay(Context context) {
        Calendar calendar = Calendar.getInstance();

        long webTime = LYGameTaskManager.getInstance().webTime;
        calendar.setTimeInMillis(webTime);

        // Field 5 is DAY_OF_MONTH, so the same day number in a different month does not reset the
        // count.
        int day = calendar.get(5);
        int prefVerifyDay = LYConfigUtils.getInt(context, "verfy_day");

        if (day != prefVerifyDay) {
            LYConfigUtils.setInt(context, "verfy_day", day);
            resetVerifyCount(context);
        }
    }

    /**
     * Makes a new puzzle, unlocks and rewinds the slider, and sets retryCount back to 0.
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

    public interface CaptchaListener {
        void onError();

        void onSucceed();
    }
}
