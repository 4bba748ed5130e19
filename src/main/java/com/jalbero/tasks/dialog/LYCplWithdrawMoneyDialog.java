/*
 * Shows a centered dialog that displays the cached balance, lists withdrawal amounts from the task
 * manager in a two-column grid, and sends a withdrawal request for the selected amount. A click on
 * the withdraw view checks the balance, the daily withdrawal count, the account status and two
 * task-progress entries. It then calls withdraw at once, or only after a task or unlock dialog
 * reports success. withdraw disables the button and shows a progress dialog; the request listener
 * updates the cached user info in pretreatment and restores the button in onResponse or onError.
 * The money and refresh views refetch user info and repaint the balance, while
 * showCplWithDrawMoney and onDismissed manage the static currentDialog reference.
 */
package com.jalbero.tasks.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.impl.OnSucceedListener;
import com.jalbero.tasks.model.LYAmountInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYToastUtils;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import java.util.List;

import calmevex.dialog.AmountClickListener;
import calmevex.dialog.CpdTaskUnlockDialog;
import calmevex.dialog.TaskDialogLauncher;
import calmevex.request.UserInfoRequest;
import calmevex.request.WithdrawalsRequest;
import calmevex.response.MoneyResponse;
import calmevex.response.UserInfoResponse2;
import calmevex.util.StringUtils;

public class LYCplWithdrawMoneyDialog extends LYBaseDialog implements View.OnClickListener {

    /**
     * Set by showCplWithDrawMoney and cleared in onDismissed.
     */
    public static LYCplWithdrawMoneyDialog currentDialog;
    public RecyclerView recyclerView;
    public WithdrawAmountAdapter adapter;
    /**
     * Shared by the adapter for binding and by onClick, which indexes it with the adapter's
     * selectedPosition.
     */
    public List<LYAmountInfo> amountInfos;
    //提现
    public View withdrawButton;
    public ProgressDialog progressDialog;
    public TextView moneyView;

    /**
     * Dismisses any dialog held in currentDialog before creating and showing a new one, then keeps
     * the new one there.
     */
    public static void showCplWithDrawMoney(Context mContext) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new LYCplWithdrawMoneyDialog(mContext);
        currentDialog.show();
    }

    public LYCplWithdrawMoneyDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                1,
                false,
                R.color.translucent);

        // On Lollipop and later the window draws under a transparent status bar:
        // translucent-status and layout-fullscreen flags are applied, and the root layout, if
        // found, stops fitting system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
    }

    /**
     * Builds the dialog body: wires click handlers, fills the balance label from cached user info,
     * marks the first amount selected and attaches a non-scrolling two-column grid.
     */
    @Override
    public View customPanel() {
        LayoutInflater mInflater = LayoutInflater.from(mContext); // 获取LayoutInflater对象
        View dialogView = mInflater.inflate(R.layout.ly_dialog_cpl_withdraw_money, null);
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cpl).setOnClickListener(this);
        TextView refresh = dialogView.findViewById(R.id.refresh);
        SpannableString spannableString = new SpannableString("刷新金额");
        ForegroundColorSpan coloBule = new ForegroundColorSpan(Color.parseColor("#d2d2d2"));
        // The span covers characters 0 to 4, which is the whole four-character label.
        spannableString.setSpan(coloBule, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        refresh.setText(spannableString);
        refresh.setOnClickListener(this);


        withdrawButton = dialogView.findViewById(R.id.withdraw);
        withdrawButton.setOnClickListener(this);
        moneyView = dialogView.findViewById(R.id.money);
        // Balance read from cached user info when the panel is built; afterwards it changes only
        // on a refresh or money click, or after a successful withdrawal.
        StringUtils.setTextAppend(new StringBuilder(), LYGameTaskManager.getInstance().getUserInfo().money, "元", moneyView);
        moneyView.setOnClickListener(this);
        //设置提现金额
        recyclerView = dialogView.findViewById(R.id.recycler);
        amountInfos = LYGameTaskManager.getInstance().getAmountList();
        // Flags item 0 so the first tile is drawn selected, matching selectedPosition's starting
        // value of 0; an empty or null list flags nothing.
        if (amountInfos != null && amountInfos.size() > 0) {
            amountInfos.get(0).selected = true;
        }
        //默认选中第一项
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
            // Vertical scrolling is turned off; with two tiles per row, five amounts take three
            // rows.
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滚动
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WithdrawAmountAdapter();
        recyclerView.setAdapter(adapter);
        return dialogView;
    }


    /**
     * Dispatches on the clicked view's id: close dismisses, withdraw runs the eligibility checks,
     * and money or refresh reloads user info from the server.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        } else if (view.getId() == R.id.btn_cpl) {
            LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(20);
        } else if (view.getId() == R.id.withdraw) {
            final LYAmountInfo amountInfo = amountInfos.get(adapter.selectedPosition);
            // Balance and amount are decimal strings compared as floats; e.g. balance "0.8"
            // against amount "1" gives 0.8 < 1.0, so a toast is shown and nothing is sent. A
            // non-numeric string throws NumberFormatException.
            if (Float.parseFloat(LYGameTaskManager.getInstance().getUserInfo().money) < Float.parseFloat(amountInfo.money)) {
                LYToastUtils.show(mContext, "奖励金不足，点击获取奖励金按钮去做任务吧~");
                return;
            }
            // Any withdrawal already counted today blocks another; withdraw raises
            // user_money_count by one on success, so a second tap in the same session stops here.
            if (LYGameTaskManager.getInstance().getUserInfo().user_money_count > 0) {
                LYToastUtils.show(mContext, "今日已提现过，明日可继续提现");
                return;
            }
            // A frozen account gets a toast and no request.
            if (LYGameTaskManager.getInstance().getUserInfo().status == LYUserInfo.user_status_freeze) {
                LYToastUtils.show(mContext, "账户异常");
                return;
            }
            //获取当前等级已点击完成的任务数量
            LYTaskInfo amountCashFirst = LYGameTaskManager.getInstance().getTaskInfoMaps().get(10007);
            LYTaskInfo amountCashSecond = LYGameTaskManager.getInstance().getTaskInfoMaps().get(10006);
            // When neither the entry keyed 10007 nor the one keyed 10006 exists, the else branch
            // only shows a toast.
            if (amountCashFirst != null || amountCashSecond != null) {
                boolean isCompleteFirst = false;
                boolean isCompleteSecond = false;
                if (amountCashFirst != null) {
                    // An entry counts as complete once its count has reached its max, e.g. count 3
                    // with max 3.
                    isCompleteFirst = amountCashFirst.count >= amountCashFirst.max;
                }
                if (amountCashSecond != null) {
                    isCompleteSecond = amountCashSecond.count >= amountCashSecond.max;
                }
                // Either entry being complete is enough to send the request straight away.
                if (isCompleteFirst || isCompleteSecond) {
                    withdraw(amountInfo);
                } else {
                    // If the second entry has some progress, the cash task dialog of type 6 is
                    // shown and withdraw runs only from its onSucceed; its onError does nothing,
                    // so no request is sent.
                    if (amountCashSecond != null && amountCashSecond.count > 0) {
                        TaskDialogLauncher.showCashTask(mContext, 6, amountInfo.money, new OnSucceedListener() {
                            @Override
                            public void onSucceed() {
                                withdraw(amountInfo);
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
                    } else {
                        String money = amountInfo.money;
                        OnSucceedListener succeedListener = new OnSucceedListener() {
                            @Override
                            public void onSucceed() {
                                withdraw(amountInfo);
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        };
                        // Otherwise an unlock dialog of type 6 replaces any one held in its static
                        // currentDialog, and withdraw runs only from its succeedListener.
                        if (CpdTaskUnlockDialog.currentDialog != null) {
                            CpdTaskUnlockDialog.currentDialog.dismiss();
                        }
                        CpdTaskUnlockDialog.currentDialog = new CpdTaskUnlockDialog(mContext);
                        CpdTaskUnlockDialog.currentDialog.rewardAmount = money;
                        CpdTaskUnlockDialog.currentDialog.setTaskType(6);
                        CpdTaskUnlockDialog.currentDialog.succeedListener = succeedListener;
                        CpdTaskUnlockDialog.currentDialog.show();
                    }
                }
            } else {
                LYToastUtils.show(mContext, "当前档位额度已发放完毕");
            }
        } else if (view.getId() == R.id.money || view.getId() == R.id.refresh) {
            // Fetches fresh user info with the cached token. On success the new object gets login
            // flags and the token, replaces the cached user, triggers the user UI broadcast and
            // repaints the balance. A response that is not successful shows nothing; only a
            // transport error shows a toast.
            UserInfoRequest.Builder builder = new UserInfoRequest.Builder(mContext);
            builder.token = LYUserCacheUtils.getUserToken(mContext);
            builder.build().request(new LYBaseRequest.RequestListener() {
                @Override
                public void onPretreatment(LYBaseResponse response) {
                }

                @Override
                public void onResponse(LYBaseResponse response) {
                    if (response.isSuccess()) {
                        UserInfoResponse2 infoResponse2 = (UserInfoResponse2) response;
                        LYUserInfo userInfo = infoResponse2.getData();
                        userInfo.token = LYUserCacheUtils.getUserToken(mContext);
                        userInfo.isLogin = true;
                        userInfo.isLogout = false;
                        userInfo.token = LYUserCacheUtils.getUserToken(mContext);
                        LYGameTaskManager.getInstance().setUserInfo2(userInfo);
                        StringUtils.sendBroadcast("UPDATE_USER_UI", mContext);    //刷新金币金币UI
                        StringUtils.setTextAppend(new StringBuilder(), userInfo.money, "元", moneyView);
                        LYToastUtils.show(mContext, "已刷新");
                    }
                }

                @Override
                public void onError(Exception error) {
                    LYToastUtils.show(mContext, "网络异常");
                }
            });
        }
    }

    /**
     * Clears the static reference once this dialog has closed.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        currentDialog = null;
    }

    /**
     * Sends a type 1 withdrawal for the given amount with the cached token. The button stays
     * disabled and the progress dialog stays up until onResponse or onError undoes both, so taps
     * during the request do nothing.
     */
    public final void withdraw(final LYAmountInfo amountInfo) {
        withdrawButton.setEnabled(false);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("提现中");
        progressDialog.show();
        WithdrawalsRequest.Default aDefault = new WithdrawalsRequest.Default(mContext);
        aDefault.token = LYGameTaskManager.getInstance().getUserInfo().token;
        aDefault.withdrawalsId = amountInfo.withdrawals_id;
        aDefault.type = 1;
        new WithdrawalsRequest(aDefault.context, aDefault).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
                // The cached user info is updated in pretreatment, before onResponse, so that
                // showWithdrawSuccessDialog and the balance label read the new balance and the raised daily
                // count.
                if (response.isSuccess()) {
                    MoneyResponse money = (MoneyResponse) response;
                    LYUserInfo userInfo = LYGameTaskManager.getInstance().getUserInfo();
                    String data = money.getData();
                    // An empty data string keeps the old balance, but the withdrawal flag and the
                    // daily count are still updated.
                    if (!TextUtils.isEmpty(data)) {
                        userInfo.money = data;
                    }
                    userInfo.isWithdrawals = true;
                    userInfo.user_money_count += 1;
                    LYGameTaskManager.getInstance().setUserInfo2(userInfo);
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    MoneyResponse money = (MoneyResponse) response;
                    //数据保存成功,需要显示提现结果对话框
                    if (!TextUtils.isEmpty(money.customGmUserSegment) && LYAdManagerFactory.getLYAdManager() != null) {
                        LYAdManagerFactory.getLYAdManager().setCustomGMUserSegment(money.customGmUserSegment);
                    }
                    // Shows the requested amount, not the balance returned by the server.
                    LYGameTaskManager.getInstance().showWithdrawSuccessDialog(mContext, amountInfo.money);
                    LYUserCacheUtils.syncLoginState(mContext);
                    //刷新界面余额
                    moneyView.setText(LYGameTaskManager.getInstance().getUserInfo().money + "元");
                    // Casts mContext to Activity, so the dialog must have been created with an
                    // Activity context.
                    LYGameTaskManager.getInstance().loadAndShowRewardVideo((Activity) mContext, "reward_video", 0, false, false);
                } else {
                    // Failure shows the server's message; the button is still re-enabled below.
                    LYToastUtils.show(mContext, response.getMsg());
                }
                progressDialog.dismiss();
                withdrawButton.setEnabled(true);
            }

            @Override
            public void onError(Exception error) {
                LYToastUtils.show(mContext, "申请提现失败，请重试");
                progressDialog.dismiss();
                withdrawButton.setEnabled(true);
            }
        });
    }

    /**
     * Binds one tile per amount; the selected flag on each LYAmountInfo drives the tile's selected
     * state and selectedPosition, which onClick reads.
     */
    public class WithdrawAmountAdapter extends RecyclerView.Adapter {
        public final LYCplWithdrawMoneyDialog dialog = LYCplWithdrawMoneyDialog.this;
        /**
         * Index read by onClick; binding sets it to the position of a row whose item is flagged
         * selected.
         */
        public int selectedPosition = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.ly_game_cpl_withdrawals_amount, parent, false);
            RecyclerView.ViewHolder viewHolder = new AmountViewHolder(contentView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final AmountViewHolder viewHolder = (AmountViewHolder) holder;
            StringUtils.setTextAppend(new StringBuilder(), amountInfos.get(position).money, "元", viewHolder.amountText);
            viewHolder.container.setSelected(amountInfos.get(position).selected);
            viewHolder.amountText.setSelected(amountInfos.get(position).selected);
            // Rows flagged false leave selectedPosition unchanged.
            if (amountInfos.get(position).selected) {
                selectedPosition = position;
            }
            // A new listener is made for each bind and carries this adapter and the row's
            // position.
            viewHolder.container.setOnClickListener(new AmountClickListener(this,position));
        }

        @Override
        public int getItemCount() {
            return amountInfos.size();
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout container;
            public TextView amountText;

            public AmountViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.ll_withdrawals_amount);
                amountText = itemView.findViewById(R.id.tv_withdrawals_amount);
            }
        }
    }

}
