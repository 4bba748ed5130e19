/*
 * Shows a non-cancelable dialog after a level with the coins won, their yuan value, a withdrawal
 * tip and a native ad. The constructor builds the tip from the manager's normal amount info and
 * the user's video coins. It then starts countdownHandler, which keeps the next button unclickable
 * until the count reaches zero; after that the button closes the dialog. The views come from
 * customPanel and are used in the constructor right after super returns, so they must exist by
 * then. Tapping the tip closes the dialog and opens withdrawal, and closing the ad starts the
 * blink animation.
 */
package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYGameAmountInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import calmevex.util.StringUtils;

public class NextLevelDialog extends LYBaseDialog implements View.OnClickListener {


    public TextView withdrawTipsView;
    public TextView coinView;
    public TextView coinMoneyView;
    public ImageView blinkView;
    public AnimationDrawable blinkAnimation ;
    public TextView nextButton;
    /**
     * Seconds left before the next button becomes clickable; with the start value 1 the button
     * unlocks after about one second.
     */
    public int countdown = 1;

    public NextLevelDialog(Context context, int coinAmount) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // Window.setStatusBarColor exists only from API 21, so the translucent status bar and
        // transparent color are applied only there; setFitsSystemWindows(false) lets the root draw
        // under the status bar instead of being padded for it.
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
        // All three cancel switches are off, so back presses and outside touches cannot close the
        // dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Field initializers run after the super constructor returns, so countdownHandler and
        // countdown are ready here; this first message shows the count and schedules the next
        // tick.
        countdownHandler.sendMessage(Message.obtain());
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
        SpannableString spannableString;
        // While the manager is still pendingInit, or when it has no amount info, the tip is left
        // as empty text.
        if (amountInfo == null || LYGameTaskManager.getInstance().pendingInit) {
            spannableString = new SpannableString("");
        } else {
            int video_coin = LYGameTaskManager.getInstance().getUserInfo().video_coin;
            // Enough coins: if money prints as 5 the tip is '5元可提现 去提现>>', the money range is 0 to
            // 2 (its digits plus 元), and textStrat is 6, where 去 starts.
            if (video_coin >= amountInfo.videoCoinNeed) {
                String moneyTips = amountInfo.money + "元可提现 去提现>>";
                int moneyTipsStrat = moneyTips.indexOf(amountInfo.money + "元");
                int moneyTipsEnd = moneyTipsStrat + String.valueOf(amountInfo.money).length() + 1;
                int textStrat = moneyTips.indexOf("去");
                spannableString = new SpannableString(moneyTips);
                // Each helper gets the string, a color span and a range, and the object it returns
                // is set as a span from 去 to the end of the text; the second helper also gets a
                // 1.2 size factor.
                spannableString.setSpan(StringUtils.createUnderlineSpan(spannableString, new
                        ForegroundColorSpan(Color.parseColor("#95D622")), moneyTipsStrat, moneyTipsEnd, Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE), textStrat, spannableString.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(StringUtils.createRelativeSizeSpan(spannableString, new
                        ForegroundColorSpan(Color.parseColor("#95D622")), textStrat, Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                        1.2f), textStrat, spannableString.length(), Spanned
                        .SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // Not enough coins: with videoCoinNeed 100 and 30 held, need is 70 and the tip is
                // '还需70视频币可提现5元 去提现>>'; the count runs from 2 (after 需) to 4 (before 视), money
                // from 10 to 12, and 去 is at 13.
                int need = amountInfo.videoCoinNeed - video_coin;
                String moneyTips = amountInfo.money + "元 去提现>>";
                String increaseTips = "还需" + need + "视频币可提现" + moneyTips;
                // The only 元 in the string follows the money, so this indexOf cannot land inside
                // the count.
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
        // coinMoneyView shows coinAmount converted to yuan by LYTaskUtils.coinChangeYuan.
        withdrawTipsView.setText(spannableString);
        coinView.setText(String.valueOf(coinAmount));
        coinMoneyView.setText("恭喜您获得" + LYTaskUtils.coinChangeYuan(coinAmount) + "元");

    }

    @Override
    public View customPanel() {
        // Inflates the layout and stores the views that the constructor and countdownHandler use.
        // nextButton starts unclickable so it can only act once the countdown finishes.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_next_level_custom, null, false);

        coinView = inflate.findViewById(R.id.coin);
        coinMoneyView = inflate.findViewById(R.id.coin_moeny);
        nextButton = inflate.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        nextButton.setClickable(false);

        withdrawTipsView = inflate.findViewById(R.id.withdraw_tips);
        // The tip closes this dialog first and then opens the withdrawal screen with the same
        // context.
        withdrawTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NextLevelDialog.this.dismiss();
                LYGameTaskManager.getInstance().showWithdraw(mContext, null);
            }
        });

        LinearLayout adContainer = inflate.findViewById(R.id.ll_ad_container);
        blinkView = inflate.findViewById(R.id.blink);
        blinkView.setImageResource(R.drawable.blink_animation);
        // The drawable just set is the frame animation; it is started only when the ad reports
        // onClose.
        blinkAnimation = (AnimationDrawable) blinkView.getDrawable();
        RelativeLayout adLayout= inflate.findViewById(R.id.rl_ad_layout);
        // While pendingInit no ad is loaded, and INVISIBLE keeps the ad area's space in the
        // layout.
        if (LYGameTaskManager.getInstance().pendingInit) {
            adLayout.setVisibility(View.INVISIBLE);
        }else {
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
                @Override
                public void onFail() {

                }

                @Override
                public void onVideoComplete() {

                }
                @Override
                public void onClose() {
                    // 255 is full opacity on ImageView's 0–255 int alpha scale.
                    blinkView.setAlpha(255);
                    blinkAnimation.start();
                }
            }).loadNativeAd(mContext, adContainer);
        }
        return inflate;
    }

    // Counts down once per second before the next-level button becomes clickable
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper so view updates run on the UI thread. At
            // zero the label loses its count, gets the enabled background and becomes clickable.
            // Otherwise it shows e.g. '（1）下一关', decrements the count and posts the next tick one
            // second later.
            if (countdown <= 0) {
                nextButton.setText("下一关");
                nextButton.setBackgroundResource(R.drawable.btn_nextlevel);
                nextButton.setClickable(true);
            } else {
                nextButton.setText(StringUtils.newBuilder("（").append(countdown).append("）下一关").toString());
                Message message = Message.obtain();
                message.arg1 = countdown--;
                countdownHandler.sendMessageDelayed(message, 1000);
            }
        }
    };


    /**
     * Forwards straight to the base dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the next button is given this listener, and it closes through the base dismiss.
        if (v.getId() == R.id.next) {
            super.dismiss();
        }
    }




}
