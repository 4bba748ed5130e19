package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYBankInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.request.BankInfoRequest;
import calmevex.request.BankReceiveRequest;
import calmevex.response.CoinResponse;
import calmevex.util.StringUtils;

/**
 * 积分银行: shows today's and tomorrow's payout from game-bank-info and receives today's through
 * game-bank-receive, once a day.
 */
public class BankDialog extends LYBaseDialog implements View.OnClickListener {
    public static BankDialog instance;
    public LYBankInfo bankInfo;
    public TextView todayText;
    public TextView tomorrowText;
    public TextView receiveButton;
    public TextView closeButton;
    public boolean requesting;

    public BankDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        // The request starts from the constructor. bindBankInfo writes the views that customPanel
        // builds, so those views must exist before the reply arrives.
        loadBankInfo();
    }

    @Override
    public View customPanel() {
        int padding = LYDeviceUtils.dip2px(mContext, 20);
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(LYDeviceUtils.dip2px(mContext, 260));

        addText(panel, "积分银行", 18);
        todayText = addText(panel, "今日可领：--", 15);
        tomorrowText = addText(panel, "明日可领：--", 15);
        receiveButton = addText(panel, "领取", 16);
        // Stays disabled until bank info arrives, so receive never runs while bankInfo is null.
        receiveButton.setEnabled(false);
        receiveButton.setOnClickListener(this);
        closeButton = addText(panel, "关闭", 16);
        closeButton.setOnClickListener(this);
        return panel;
    }

    public final TextView addText(LinearLayout panel, String text, int size) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, LYDeviceUtils.dip2px(mContext, 10), 0, LYDeviceUtils.dip2px(mContext, 10));
        panel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public final void loadBankInfo() {
        BankInfoRequest.Default request = new BankInfoRequest.Default(mContext);
        // The user info must be non-null here; the current user's token is sent with the request.
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new BankInfoRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // A success without data is treated like a failure and shows the reply's message.
                if (response.isSuccess() && response.getData() != null) {
                    bankInfo = (LYBankInfo) response.getData();
                    bindBankInfo();
                } else {
                    LYToastUtils.show(mContext, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                LYToastUtils.show(mContext, "网络异常");
            }
        });
    }

    public final void bindBankInfo() {
        todayText.setText(StringUtils.newBuilder("今日可领：").append(bankInfo.today_receive).append("金币").toString());
        tomorrowText.setText(StringUtils.newBuilder("明日可领：").append(bankInfo.tomorrow_receive).append("金币").toString());
        receiveButton.setText(bankInfo.received ? "已领取" : "领取");
        // Enabled only when today's payout is unclaimed and greater than zero; a payout of 0 keeps
        // the button off.
        receiveButton.setEnabled(!bankInfo.received && bankInfo.today_receive > 0);
    }

    public final void receive() {
        // Blocks a second tap from sending another receive before the first reply.
        if (requesting) {
            return;
        }
        requesting = true;
        BankReceiveRequest.Default request = new BankReceiveRequest.Default(mContext);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new BankReceiveRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // Cleared on every outcome, so a failed receive can be tried again.
                requesting = false;
                if (response.isSuccess()) {
                    // The reply's coin is the user's new balance.
                    LYGameTaskManager.getInstance().getUserInfo().coin = ((CoinResponse) response).coin;
                    // Lets other screens that listen for UPDATE_COIN redraw the balance.
                    StringUtils.sendBroadcast("UPDATE_COIN", mContext);
                    // Marked received locally instead of reloading; the rebind below also disables
                    // the button.
                    bankInfo.received = true;
                    bindBankInfo();
                    // The popup shows today_receive, the amount just claimed.
                    LYGameTaskManager.getInstance().showRewardPopup(mContext, bankInfo.today_receive);
                } else {
                    LYToastUtils.show(mContext, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Cleared here as well, so a network error does not leave the button stuck.
                requesting = false;
                LYToastUtils.show(mContext, "网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == receiveButton) {
            receive();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        // Clearing the static lets a new dialog take its place after this one closes.
        instance = null;
    }
}
