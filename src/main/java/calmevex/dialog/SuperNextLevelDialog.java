/*
 * Shows the non-cancelable dialog that follows a super reward. It holds a message with one video
 * coin plus the given red-packet amount, a line saying whether the normal withdrawal amount is
 * reachable, a native ad, and a next button unlocked by a one-second countdown. The constructor
 * builds the withdrawal line with spans by comparing the user's video coins with
 * LYGameAmountInfo.videoCoinNeed. Tapping that line closes the dialog and opens the withdraw
 * screen. There is no static instance or listener here, so dismiss only closes the window.
 */
package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import calmevex.util.StringUtils;

public class SuperNextLevelDialog extends LYBaseDialog implements View.OnClickListener {
    public TextView withdrawTips;
    public TextView nextButton;
    public TextView rewardText;
    public ImageView blinkImage;
    /**
     * Starts at 1: the handler shows (1) and enables next one second later.
     */
    public int countdown = 1;
    public AnimationDrawable blinkAnimation;

    public SuperNextLevelDialog(Context context, int videoCoin) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View mRootView = findViewById(R.id.root_layout);
            if (null != mRootView) {
                mRootView.setFitsSystemWindows(false);
            }
        }
        // Every cancel path is off, so only next or the withdraw tip closes the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // rewardText, withdrawTips and nextButton are assigned only in customPanel, so it must
        // have run before this point, or these lines throw NullPointerException.
        countdownHandler.sendMessage(Message.obtain());

        rewardText.setText("恭喜您获得1视频币+" + videoCoin + "红包券");
        SpannableString result = new SpannableString("");
        LYGameAmountInfo amountInfo = LYGameTaskManager.getInstance().getNormalAmountInfo();
        // With no amount info, or while pendingInit is set, the tip is set to an empty string and
        // the constructor returns early.
        if (amountInfo == null || LYGameTaskManager.getInstance().pendingInit) {
            withdrawTips.setText(result);
            return;
        }
        int videoCoinUser = LYGameTaskManager.getInstance().getUserInfo().video_coin;
        // The branch depends on whether the user's video coins already cover videoCoinNeed for the
        // normal amount.
        if (videoCoinUser >= amountInfo.videoCoinNeed) {//可以提现
            String text = StringUtils.appendTwo(new StringBuilder(), amountInfo.money, "元可提现 去提现>>");
            int countIndexStart = StringUtils.indexOfAppended(new StringBuilder(), amountInfo.money, "元", text);
            int countIndexEnd = StringUtils.appendLength(new StringBuilder(), amountInfo.money, "元", countIndexStart);
            // qIndex marks the start of the 去提现>> tail. Every setSpan in this branch runs from
            // there to the end of the text, and the money range indices are passed into the
            // StringUtils span helpers rather than to setSpan.
            int qIndex = text.indexOf("去");
            result = new SpannableString(text);
            result.setSpan(StringUtils.createUnderlineSpan(result, new ForegroundColorSpan(Color.parseColor("#95D622")), countIndexStart, countIndexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE), qIndex, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(StringUtils.createRelativeSizeSpan(result, new ForegroundColorSpan(Color.parseColor("#95D622")), qIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE, 1.2f), qIndex, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            String text = StringUtils.appendTwo(StringUtils.newBuilder("还需").append(amountInfo.videoCoinNeed - videoCoinUser).append("视频币可提现"), amountInfo.money, "元 去提现>>");
            int countIndexStart = StringUtils.indexOfAppended(new StringBuilder(), amountInfo.money, "元", text);
            int countIndexEnd = StringUtils.appendLength(new StringBuilder(), amountInfo.money, "元", countIndexStart);
            // The shortfall number sits between 需 and the first 视. With videoCoinNeed 10 and 3
            // coins held, the text starts 还需7视频币, giving start 2 and end 3, which covers the
            // single character 7.
            int needIndexStart = text.indexOf("需") + 1;
            int needIndexEnd = text.indexOf("视");
            int qIndex = text.indexOf("去");
            result = new SpannableString(text);
            // In this branch the money range gets a coloured span directly, while the shortfall
            // range and the tail go through the StringUtils helpers. INCLUSIVE_INCLUSIVE lets each
            // span grow if text is inserted at either edge.
            result.setSpan(new ForegroundColorSpan(Color.parseColor("#95D622")), countIndexStart, countIndexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(StringUtils.createUnderlineSpan(result, new ForegroundColorSpan(Color.parseColor("#FC483C")), needIndexStart, needIndexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE), qIndex, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            result.setSpan(StringUtils.createRelativeSizeSpan(result, new ForegroundColorSpan(Color.parseColor("#95D622")), qIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE, 1.2f), qIndex, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        withdrawTips.setText(result);
    }

    @Override
    public View customPanel() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.ly_dialaog_next_level_super, null);
        LinearLayout adContainer = content.findViewById(R.id.ll_ad_container);
        blinkImage = content.findViewById(R.id.blink);
        blinkImage.setImageResource(R.drawable.blink_animation);
        blinkAnimation = (AnimationDrawable) blinkImage.getDrawable();

        RelativeLayout rlAdLayout = content.findViewById(R.id.rl_ad_layout);
        // Same ad rule as the level dialog: load only when pendingInit is false, otherwise hide
        // the area while keeping its space.
        if (!LYGameTaskManager.getInstance().pendingInit) {
            LYLoadAdsUtils.getInstance().setListener(new LYLoadAdsUtils.NativeAdListener() {
                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onClose() {
                    blinkImage.setAlpha(255);
                    blinkAnimation.start();
                }

                @Override
                public void onFail() {
                }
            }).loadNativeAd(mContext, adContainer);
        } else {
            rlAdLayout.setVisibility(View.INVISIBLE);
        }

        rewardText = content.findViewById(R.id.video_coin);
        withdrawTips = content.findViewById(R.id.withdraw_tips);
        nextButton = content.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // Unclickable until the countdown has run out.
        nextButton.setClickable(false);
        withdrawTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, and then the withdraw screen opens with a null
                // callback.
                dismiss();
                LYGameTaskManager.getInstance().showWithdraw(mContext, null);
            }
        });
        return content;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Only the next button is handled. It calls super.dismiss, which here behaves the same
            // as dismiss because the override adds nothing.
            super.dismiss();
        }
    }

    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // At zero, next is enabled with its final text and background; otherwise the remaining
            // second is shown and the handler reposts itself after 1000 ms.
            if (countdown <= 0) {
                nextButton.setText("下一关");
                nextButton.setBackgroundResource(R.drawable.btn_nextlevel);
                nextButton.setClickable(true);
            } else {
                nextButton.setText(StringUtils.newBuilder("（").append(countdown).append("）下一关").toString());
                Message msg2 = Message.obtain();
                msg2.arg1 = countdown--;
                countdownHandler.sendMessageDelayed(msg2, 1000L);
            }
        }
    };
}
