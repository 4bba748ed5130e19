package calmevex.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import calmevex.legacy.RewardInfo;
import calmevex.util.StringUtils;

/**
 * Coins of a floating ball (task 9). FloatBallClickListener fills the texts and starts the
 * animators before show(); CoinDialogAnimListener claims the ball when the pulse starts and
 * CoinDialogEndListener stops the light once the pulse is cancelled on dismissal. A claimed ball
 * waits COUNT_DOWN_TIME before it can be claimed again.
 */
public class CoinRewardDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Wait between two claims of the same ball: 10 minutes.
     */
    public static final long COUNT_DOWN_TIME = 10 * 60 * 1000L;

    public RewardInfo rewardInfo;
    public TextView rewardCoinText;
    public TextView myCoinText;
    public View rotateView;
    public View scaleView;
    public AnimatorSet rotateAnimator;
    public AnimatorSet scaleAnimator;
    public TaskEventListener taskListener;

    public CoinRewardDialog(Activity activity) {
        // A tap outside does not close this dialog; the full-screen content view closes it on any
        // tap, and onDismissed then stops both animators.
        super(activity, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, -1, -1, -1, false, R.color.black_80);
        // setStatusBarColor exists only from API 21. Below that, the status bar keeps its default
        // look.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_float_redpacket, null);
        rotateView = view.findViewById(R.id.iv_light);
        rewardCoinText = view.findViewById(R.id.tv_coin);
        scaleView = rewardCoinText;
        myCoinText = view.findViewById(R.id.tv_total_coin);

        // The content covers the whole screen, so a tap anywhere closes the dialog.
        View contentView = view.findViewById(R.id.content_view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        // The device size in pixels replaces the -1 sizes just given, so the content view spans
        // the whole screen even if its parent is smaller.
        params.width = LYDeviceUtils.getDeviceWidth(mContext);
        params.height = LYDeviceUtils.getDeviceHeight(mContext);
        contentView.setLayoutParams(params);
        contentView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Cancelling the pulse lets CoinDialogEndListener stop the light as well.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        // Either animator may still be null if the dialog is dismissed before the caller has set
        // it. The pulse is cancelled first.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Uses the task manager's web time when it is above 0, and the device clock otherwise. Every
     * count-down read and write goes through here, so both use the same clock.
     */
    public static long now() {
        long webTime = LYGameTaskManager.getInstance().webTime;
        return webTime > 0 ? webTime : System.currentTimeMillis();
    }

    /**
     * Milliseconds left before the ball at index (1-based) can be claimed; 0 or less means now.
     */
    public static long getCountDownTime(Context context, int index) {
        // For example, a claim at time T stores T + 600000. Four minutes later this returns
        // 360000.
        return LYConfigUtils.getLong(context, "float_ball_next_time_" + index) - now();
    }

    /**
     * Starts the wait of the ball at index after a claim.
     */
    public static void startCountDown(Context context, int index) {
        // Each index has its own key, so one ball's wait never delays another ball.
        LYConfigUtils.setLong(context, "float_ball_next_time_" + index, now() + COUNT_DOWN_TIME);
    }

    public interface TaskEventListener {
        void onTaskChanged(RewardInfo rewardInfo);
    }
}
