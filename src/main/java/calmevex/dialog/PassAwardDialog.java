/*
 * Shows the level-pass reward as a non-cancelable dialog: showAwardDialog replaces any open
 * instance, fills in the coin amount and the withdraw tip, and shows it. While the dialog is
 * built, the withdraw tip is styled from the user's video coins and the amount info. Unless
 * pendingInit is set, a native ad is also loaded into adContainer and the red packet background
 * spins. On show, a configured countdown keeps the claim area disabled through countdownHandler,
 * an interstitial may load by a configured chance, and a report is sent when reportUrl is set.
 * Claiming or opening withdraw closes the dialog, and onDismissed stops the animation and any
 * pending ticks.
 */
package calmevex.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import calmevex.report.TaskReporter;

import java.util.Random;

/**
 * 过关奖励领取界面
 */
public class PassAwardDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * Dialog shown by showAwardDialog; cleared in onDismissed.
     */
    public static PassAwardDialog instance;
    public String tag = PassAwardDialog.class.getSimpleName();
    public View awardView;
    public LinearLayout adContainer;
    public TextView descText;
    //金币
    public TextView coinText;
    //金币折算金额
    public TextView coinMoneyText;
    //提现tips
    public TextView withdrawTipsText;
    //红包背景
    public ImageView redPacketBg;

    //闪光动画
    public ImageView blinkView;
    public AnimationDrawable blinkDrawable;

    public RelativeLayout adLayout;
    public TextView receiveButton;
    public String reportUrl;
    // Cash amount in yuan when the dialog shows a money reward instead of coins.
    public String amount;

    /**
     * Reward coin count; 100 or more also fills coinMoneyText with its yuan value.
     */
    public int awardCoin = 0;

    public PassAwardDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View root = findViewById(R.id.root_layout);
            if (root != null) {
                root.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Seconds left before the claim area unlocks; it keeps its previous value when native_cutdown
     * is negative.
     */
    public int countdown = 0;
    /**
     * Created with the no-argument Handler, so ticks run on the looper of the thread that builds
     * the dialog.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Drops any queued tick so only one chain of ticks runs at a time.
                countdownHandler.removeMessages(1);
                // Each tick shows the remaining seconds and queues the next one a second later.
                // With countdown 3 the button reads 3s, 2s, 1s and unlocks at the fourth tick,
                // about three seconds after show.
                if (countdown == 0) {
                    receiveButton.setText("领取");
                    awardView.setEnabled(true);
                    awardView.setBackgroundResource(R.drawable.btn_bg);
                } else {
                    receiveButton.setText(new StringBuilder("领取(").append(countdown).append("s)").toString());
                    countdown -= 1;
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Only one award dialog is kept: an open one is dismissed before the new one is created. The
     * views set here are the ones customPanel looks up, so they must exist once the constructor
     * returns.
     */
    public static void showAwardDialog(Context context, int coin, boolean isShowWithdraw) {
        if (instance != null) {
            instance.dismiss();
        }
        instance = new PassAwardDialog(context);
        if (isShowWithdraw) {
            instance.withdrawTipsText.setVisibility(View.VISIBLE);
        } else {
            instance.withdrawTipsText.setVisibility(View.GONE);
        }
        instance.awardCoin = coin;
        // Below 100 coins the money line keeps whatever text the layout gave it.
        if (instance.awardCoin >= 100) {
            instance.coinMoneyText.setText(new StringBuilder("领取后可获得").append(LYTaskUtils.coinChangeYuan(instance.awardCoin)).append("元").toString());
        }
        // While pendingInit is set, the coin amount is shown in yuan instead of as a coin count.
        if (LYGameTaskManager.getInstance().pendingInit) {
            instance.coinText.setText(LYTaskUtils.coinChangeYuan(coin) + "元");
        } else {
            instance.coinText.setText(String.valueOf(instance.awardCoin));
        }
        instance.show();
    }

    @Override
    public void onShow() {
        super.onShow();
        //检测配置是否有领取倒计时
        int tmpDelay = AdSlotConfig.getAdConfig(mContext, "native_cutdown");
        countdown = tmpDelay >= 0 ? tmpDelay : countdown;
        if (countdown > 0) {
            awardView.setEnabled(false);
            awardView.setBackgroundResource(R.drawable.btn_disable);
            countdownHandler.sendEmptyMessage(1);
        }
        //按配置的概率加载插屏广告
        if (!LYGameTaskManager.getInstance().pendingInit) {
            int chance = 75;
            // The chance defaults to 75, and any config of 0 or more replaces it. nextInt(100)
            // gives 0 to 99, so 75 loads the interstitial for 75 of 100 draws and 0 never loads
            // it.
            int tmpChance = AdSlotConfig.getAdConfig(mContext, "chaping_chance");
            chance = tmpChance >= 0 ? tmpChance : chance;
            int randomNumber = new Random().nextInt(100);
            if (randomNumber < chance) {
                LYLoadAdsUtils.getInstance().loadInterstitialAd(mContext);
            }
        }
        //回传
        if (!TextUtils.isEmpty(reportUrl)) {
            TaskReporter.report(mContext);
        }
    }

    @Override
    public View customPanel() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.ly_dialog_customs_pass_award, null);
        descText = dialogView.findViewById(R.id.tv_desc);
        coinText = dialogView.findViewById(R.id.coin);
        redPacketBg = dialogView.findViewById(R.id.redpacket_bg);
        coinMoneyText = dialogView.findViewById(R.id.coin_moeny);
        withdrawTipsText = dialogView.findViewById(R.id.withdraw_tips);
        SpannableString tmpSpannableString = new SpannableString("");
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
        // Without amount info, or while pendingInit is set, the tip text stays as an empty
        // SpannableString.
        if (amountInfo != null && !LYGameTaskManager.getInstance().pendingInit) {
            //当前视频币
            int videoPrice = LYGameTaskManager.getInstance().getUserInfo().video_coin;
            // Two texts, depending on whether video coins reach videoCoinNeed. With money "10",
            // need 500 and 300 coins the text is "还需200视频币可提现10元 去提现>>"; with 600 coins it is
            // "10元可提现 去提现>>".
            String money = videoPrice >= amountInfo.videoCoinNeed ? amountInfo.money + "元可提现 去提现>>" : "还需" +
                    (amountInfo.videoCoinNeed - videoPrice) + "视频币可提现" + amountInfo.money + "元 去提现>>";
            // Enough coins: "10元" is green, from its index to just past the 元 of the first 元可, and
            // the text from 去 to the end is enlarged and green.
            if (videoPrice >= amountInfo.videoCoinNeed) {
                int start = money.indexOf(amountInfo.money + "元可");
                int end = money.indexOf("元可") + 1;
                int tStart = money.indexOf("去");
                tmpSpannableString = new SpannableString(money);
                tmpSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tmpSpannableString.setSpan(new RelativeSizeSpan(1.2f), tStart, tmpSpannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tmpSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), tStart, tmpSpannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // Not enough coins: "10元" is green, the shortfall between 需 and 视 (here "200",
                // indexes 2 to 5) is red, and the text from 去 to the end is enlarged and green.
                int start = money.indexOf(amountInfo.money + "元 ");
                int end = money.indexOf("元 ") + 1;
                int tStart = money.indexOf("需");
                int tEnd = money.indexOf("视");
                int hStart = money.indexOf("去");
                tmpSpannableString = new SpannableString(money);
                tmpSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tmpSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC483C")), tStart + 1, tEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tmpSpannableString.setSpan(new RelativeSizeSpan(1.2f), hStart, tmpSpannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tmpSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), hStart, tmpSpannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        withdrawTipsText.setText(tmpSpannableString);
        withdrawTipsText.setOnClickListener(this);
        adContainer = dialogView.findViewById(R.id.ll_ad_container);
        blinkView = dialogView.findViewById(R.id.blink);
        blinkView.setImageResource(R.drawable.blink_animation);
        // The blink frame animation is started only by the native ad listener's onClose, which
        // also makes the view fully opaque.
        blinkDrawable = (AnimationDrawable) blinkView.getDrawable();

        adLayout = dialogView.findViewById(R.id.rl_ad_layout);
        awardView = dialogView.findViewById(R.id.award);
        receiveButton = dialogView.findViewById(R.id.btn_receive);
        awardView.setOnClickListener(this);
        if (!LYGameTaskManager.getInstance().pendingInit) {
            // The listener is set on the shared LYLoadAdsUtils instance before the native ad loads
            // into adContainer.
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
                @Override
                public void onClose() {
                    blinkView.setAlpha(255);
                    blinkDrawable.start();
                }

                @Override
                public void onFail() {
                    Log.d(tag, "onFail: ");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(tag, "onVideoComplete: ");
                }
            }).loadNativeAd(mContext, adContainer);

            // Spins the red packet background one full turn every 2000 ms at constant speed,
            // without end, until onDismissed cancels it.
            objectAnimator = ObjectAnimator.ofFloat(redPacketBg, "rotation", 0f, 360f);
            objectAnimator.setDuration(2000);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setInterpolator(new LinearInterpolator()); // 匀速插值器
            animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimator);
            animatorSet.start();
        } else {
            // INVISIBLE keeps the ad area's space in the layout while nothing is loaded into it.
            adLayout.setVisibility(View.INVISIBLE);
        }

        return dialogView;
    }

    /**
     * Both stay null when pendingInit was set while the dialog was built, which the null checks in
     * onDismissed allow for.
     */
    public ObjectAnimator objectAnimator;
    public AnimatorSet animatorSet;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.award) {
            dismiss();
        } else if (v.getId() == R.id.withdraw_tips) {
            //提现界面
            dismiss();
            // The withdraw screen opens only after this dialog has been dismissed.
            LYGameTaskManager.getInstance().showWithdraw(mContext, null);
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Removes a pending tick so the countdown stops touching the button once the dialog is
        // gone.
        countdownHandler.removeMessages(1);
    }


}
