/*
 * Shows a non-cancelable dialog announcing earned video coins, with an optional withdrawal tip and
 * a native ad. Callers use showDialog, which keeps a single static instance: it dismisses any
 * current one, builds a new one, sets the coin text, callback and tip visibility, and shows it.
 * onShow reads the native_cutdown ad config and, if it is positive, runs countdownHandler to keep
 * the award button disabled until the count reaches zero; after that the award button closes the
 * dialog. Tapping the tip closes the dialog and calls AwardCallback.onWithdrawClick. onDismissed
 * clears the instance and any pending countdown tick.
 */
package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import calmevex.util.StringUtils;

public class VideoCoinAwardDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * The dialog most recently created by showDialog; onDismissed sets it back to null.
     */
    public static VideoCoinAwardDialog instance;
    public View awardButton;
    public TextView videoCoinView;
    public TextView withdrawTipsView;
    public AwardCallback callback;
    public LinearLayout adContainer;
    public ImageView blinkView;
    public AnimationDrawable blinkAnimation ;
    /**
     * Seconds left on the countdown; it stays 0, meaning no countdown, when the config is
     * negative.
     */
    public int remainSeconds = 0;
    public TextView receiveButton;

    public VideoCoinAwardDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, flag,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * A count of zero or less leaves the layout's default text in place.
     */
    public void showCoinAmount(int videoCoin) {
        if (videoCoin > 0) {
            videoCoinView.setText("获得" + videoCoin + "视频币");
        }
    }

    @Override
    public View customPanel() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_video_coin_award, null, false);
        videoCoinView = inflate.findViewById(R.id.video_coin);
        withdrawTipsView = inflate.findViewById(R.id.withdraw_tips);

        // Builds the same tip as NextLevelDialog: with enough coins '5元可提现 去提现>>', otherwise e.g.
        // '还需70视频币可提现5元 去提现>>' with the count coloured red; here only a missing amount info gives
        // empty text.
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
        SpannableString spannableString;
        if (amountInfo == null) {
            spannableString = new SpannableString("");
        }else {
            int video_coin = LYGameTaskManager.getInstance().getUserInfo().video_coin;
            if (video_coin >= amountInfo.videoCoinNeed) {
                String moneyTips = amountInfo.money + "元可提现 去提现>>";
                int moneyTipsStrat = moneyTips.indexOf(amountInfo.money + "元");
                int moneyTipsEnd = moneyTipsStrat + String.valueOf(amountInfo.money).length() + 1;
                int textStrat = moneyTips.indexOf("去");
                spannableString = new SpannableString(moneyTips);
                spannableString.setSpan(StringUtils.createUnderlineSpan(spannableString, new
                        ForegroundColorSpan(Color.parseColor("#95D622")), moneyTipsStrat, moneyTipsEnd, Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE), textStrat, spannableString.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(StringUtils.createRelativeSizeSpan(spannableString, new
                        ForegroundColorSpan(Color.parseColor("#95D622")), textStrat, Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                        1.2f), textStrat, spannableString.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                int need = amountInfo.videoCoinNeed - video_coin;
                String moneyTips = amountInfo.money + "元 去提现>>";
                String increaseTips = "还需" + need + "视频币可提现" + moneyTips;
                int moneyTipsStrat = increaseTips.indexOf(amountInfo.money + "元");
                int moneyTipsEnd = moneyTipsStrat + String.valueOf(amountInfo.money).length() + 1;
                int secondStrat = increaseTips.indexOf("需") + 1;
                int sencondEnd = increaseTips.indexOf("视");
                int textStrat = increaseTips.indexOf("去");
                spannableString = new SpannableString(increaseTips);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), moneyTipsStrat,
                        moneyTipsEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(StringUtils.createUnderlineSpan(spannableString, new
                        ForegroundColorSpan(Color.parseColor("#FC483C")), secondStrat, sencondEnd, Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE), textStrat, spannableString.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(StringUtils.createRelativeSizeSpan(spannableString, new
                        ForegroundColorSpan(Color.parseColor("#95D622")), textStrat, Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                        1.2f), textStrat, spannableString.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        withdrawTipsView.setText(spannableString);
        // The tip is routed to this dialog's onClick, which recognises it by the withdraw_tips id.
        withdrawTipsView.setOnClickListener(this);
        adContainer = inflate.findViewById(R.id.ll_ad_container);
        blinkView = inflate.findViewById(R.id.blink);
        blinkView.setImageResource(R.drawable.blink_animation);
        blinkAnimation = (AnimationDrawable) blinkView.getDrawable();
        RelativeLayout adLayout= inflate.findViewById(R.id.rl_ad_layout);

        awardButton = inflate.findViewById(R.id.award);

        receiveButton = inflate.findViewById(R.id.btn_receive);

        // Only the award view gets the listener; receiveButton is the label the countdown
        // rewrites.
        awardButton.setOnClickListener(this);

            // The native ad is requested each time the panel is built; closing it makes the blink
            // view opaque and starts its animation.
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
                @Override
                public void onFail() {

                }

                @Override
                public void onVideoComplete() {

                }
            @Override
            public void onClose() {
                blinkView.setAlpha(255);
                blinkAnimation.start();
            }
        }).loadNativeAd(mContext, adContainer);
        return inflate;
    }


    @Override
    public void onClick(View v) {
        // Award only closes the dialog; the tip closes it first and then notifies the callback, if
        // one was set.
        if (v.getId() == R.id.award) {
            dismiss();
        } else if (v.getId() == R.id.withdraw_tips) {
            dismiss();
            if (callback != null) {
                callback.onWithdrawClick();
            }
        }
    }

    @Override
    public void onDismissed() {
        // Clearing instance lets the next showDialog start fresh, and removing what-1 messages
        // stops the countdown from touching views after dismissal.
        super.onDismissed();
        instance = null;
        countdownHandler.removeMessages(1);
    }

    /**
     * The views touched here exist right after construction, so the coin text, callback and tip
     * visibility are all set before show(). GONE, rather than INVISIBLE, means a hidden tip takes
     * no space.
     */
    public static void showDialog(Context context, int videoCoin, boolean needTipWithDraw, AwardCallback callback) {
        if (instance != null) {
            instance.dismiss();
        }
        instance = new VideoCoinAwardDialog(context);
        instance.showCoinAmount(videoCoin);
        instance.callback = callback;
        if (needTipWithDraw) {
            instance.withdrawTipsView.setVisibility(View.VISIBLE);
        } else {
            instance.withdrawTipsView.setVisibility(View.GONE);
        }
        instance.show();
    }

    public interface AwardCallback {
        void onWithdrawClick();
    }


    @Override
    public void onShow() {
        super.onShow();
        // A config of 3, for example, shows 领取(3s), (2s) and (1s) a second apart, then re-enables
        // the award button about three seconds after showing; a negative config keeps
        // remainSeconds at 0, which skips the countdown. An interstitial ad is loaded on every
        // show.
        int config = AdSlotConfig.getAdConfig(mContext, "native_cutdown");
        if (config >= 0){
            remainSeconds = config;
        }
        if (remainSeconds > 0){
            awardButton.setEnabled(false);
            awardButton.setBackgroundResource(R.drawable.btn_disable);
            countdownHandler.sendEmptyMessage(1);
        }

        LYLoadAdsUtils.getInstance().loadInterstitialAd(mContext);
    }

    // Counts down once per second before the award button becomes enabled
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that constructs the
            // dialog.
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Removing any queued tick before posting the next one leaves at most one pending,
                // so an extra sendEmptyMessage cannot start a parallel countdown.
                countdownHandler.removeMessages(1);
                // At zero the button gets its enabled look back; otherwise the label shows the
                // seconds left, and only then is the count decremented.
                if (remainSeconds == 0) {
                    receiveButton.setText("领取");
                    awardButton.setEnabled(true);
                    awardButton.setBackgroundResource(R.drawable.btn_bg);
                } else {
                    receiveButton.setText(StringUtils.newBuilder("领取(").append(remainSeconds).append("s)").toString());
                    remainSeconds--;
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        }
    };

}
