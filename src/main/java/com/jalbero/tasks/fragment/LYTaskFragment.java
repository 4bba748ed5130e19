/*
 * Builds a task screen with panels for coins, withdrawal amounts, novice tasks, an exclusive task,
 * daily tasks and sign-in. All setup runs once, on the first onCreateView, and the inflated root
 * is reused afterwards. Task lists are built from LYGameTaskManager data only when the user is
 * logged in and task data exists. Sign-in data comes from the manager's cached signTaskGroup, or,
 * when that is null, from a GameSignTaskListRequest whose SignTaskListCallback gets this fragment.
 * refreshSignData derives continuousSignDays, which onClick and updateSignDaysText then read, and
 * a broadcast receiver re-runs it on UPDATE_TASK_COUNT.
 */
package com.jalbero.tasks.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.adapter.layoutmanager.PathRecyclerView;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.model.LYSignDay;
import com.jalbero.tasks.model.LYSignTaskGroup;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.model.LYVipTaskInfo;
import com.jalbero.tasks.task.LYTaskUtils;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;

import calmevex.adapter.SignDayAdapter;
import calmevex.adapter.SignTaskAdapter;
import calmevex.adapter.TaskAdapter;
import calmevex.adapter.WithdrawalsAdapter;
import calmevex.callback.SignHandler;
import calmevex.callback.SignInCallback;
import calmevex.callback.SignTaskListCallback;
import calmevex.callback.WithdrawalItemClickListener;
import calmevex.files.CheatChecker;
import calmevex.report.TaskReporter;
import calmevex.request.GameSignInRequest;
import calmevex.request.GameSignTaskListRequest;
import calmevex.util.StringUtils;

/**
 * Each callback object built here (SignHandler, SignTaskListCallback, SignInCallback,
 * WithdrawalItemClickListener) receives this fragment as its first constructor argument.
 */
public class LYTaskFragment extends LYBaseFragment implements View.OnClickListener {


    /**
     * Inflated only once; later onCreateView calls return this same view, so the child lookups
     * made during setup stay valid.
     */
    public View rootView;
    public TextView currentCoinView;
    //累计金币转元
    public TextView coinMoneyView;
    public TextView todayMoneyView;
    public TextView coinMoney1View;
    public TextView signTitleView;
    public TextView signDaysView;
    public RecyclerView withdrawalsAccountList;
    public WithdrawalsAdapter withdrawalsAdapter;

    public LinearLayout noviceTaskLayout;
    public LinearLayout exclusiveTaskLayout;
    public LinearLayout dailyTaskLayout;
    public RecyclerView noviceTaskList;
    public RecyclerView exclusiveTaskList;
    public RecyclerView dailyTaskList;
    public TaskAdapter noviceTaskAdapter;
    public TaskAdapter exclusiveTaskAdapter;
    public TaskAdapter dailyTaskAdapter;
    public LYVipTaskInfo vipTaskInfo;

    public RecyclerView taskDailyList;
    public PathRecyclerView dailySignPathView;
    public SignDayAdapter dailySignAdapter;
    public SignTaskAdapter taskDailyAdapter;

    public LYSignTaskGroup signTaskGroup;

    /**
     * Must be true for a sign-in click to send a request; while it is false, the click only logs
     * an event and shows a toast.
     */
    public boolean taskCompleted;
    /**
     * Sign task item last passed to taskDailyAdapter by refreshSignData.
     */
    public LYSignTaskGroup.LYSignTaskItem currentSignItem;
    /**
     * Non-cancelable dialog created anew on each accepted sign-in click and shown just before the
     * request is sent.
     */
    public ProgressDialog signProgressDialog;

    /**
     * Set once the receiver is registered and the views are wired, so setup runs only on the first
     * onCreateView and onDestroy unregisters only what was registered.
     */
    public boolean viewInitialized = false;

    // 供外部回调类访问
    public static Context accessContext(LYTaskFragment fragment) {
        return fragment.mContext;
    }

    public static void accessUpdateSignDaysText(LYTaskFragment fragment) {
        fragment.updateSignDaysText();
    }

    public static void accessRefreshSignData(LYTaskFragment fragment) {
        fragment.refreshSignData();
    }

    public static Context accessHostContext(LYTaskFragment fragment) {
        return fragment.mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so the same flag that guarded
        // registration guards this call.
        if (viewInitialized) {
            mContext.unregisterReceiver(taskCountReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ly_task_fragment, container, false);
        }
        // A reused rootView may still be attached to the container of an earlier view; clearing
        // that parent's children detaches it, since a view cannot be added to a second parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if (!viewInitialized) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("LOGIN_SUCCEED");
            intentFilter.addAction("UPDATE_TASK_COUNT");
            intentFilter.addAction("UPDATE_COIN");
            intentFilter.addAction("ACTION_UPDATE_SIGN_DAY_LIST");
            intentFilter.addAction("ACTION_UPDATE_SWITCH_STATUS");
            // Five actions are registered, but taskCountReceiver acts only on UPDATE_TASK_COUNT.
            mContext.registerReceiver(taskCountReceiver, intentFilter);
            viewInitialized = true;
            currentCoinView = rootView.findViewById(R.id.tv_current_coin);
            coinMoneyView = rootView.findViewById(R.id.tv_coin_money);
            todayMoneyView = rootView.findViewById(R.id.tv_today_money);

            coinMoney1View = rootView.findViewById(R.id.tv_coin_money1);
            signTitleView = rootView.findViewById(R.id.tv_sign_title);
            signDaysView = rootView.findViewById(R.id.tv_sign_days);
            withdrawalsAccountList = rootView.findViewById(R.id.rv_withdrawals_acount);
            rootView.findViewById(R.id.tv_withdrawals_more).setOnClickListener(this);
            rootView.findViewById(R.id.tv_daily_sign).setOnClickListener(this);

            withdrawalsAdapter = new WithdrawalsAdapter(mContext, R.layout.ly_withdrawals_amount_item);
            withdrawalsAccountList.setAdapter(withdrawalsAdapter);
            // Withdrawal amounts are laid out three per row; refreshCoinInfo fills the list.
            withdrawalsAccountList.setLayoutManager(new GridLayoutManager(mContext, 3));
            withdrawalsAdapter.listener = new WithdrawalItemClickListener(this);
            // region 新手任务
            noviceTaskLayout = rootView.findViewById(R.id.ll_novice_task_layout);
            noviceTaskList = rootView.findViewById(R.id.rv_novice_task);
            noviceTaskList.setHasFixedSize(true);
            noviceTaskList.setLayoutManager(new LinearLayoutManager(mContext));
            noviceTaskAdapter = new TaskAdapter(mContext, R.layout.ly_task_item);
            noviceTaskList.setAdapter(noviceTaskAdapter);
            // endregion


            //region 专属任务
            exclusiveTaskLayout = rootView.findViewById(R.id.ll_exclusive_task_layout);
            exclusiveTaskList = rootView.findViewById(R.id.rv_exclusive_task);
            exclusiveTaskList.setHasFixedSize(true);
            exclusiveTaskList.setLayoutManager(new LinearLayoutManager(mContext));
            exclusiveTaskAdapter = new TaskAdapter(mContext, R.layout.ly_task_item);
            exclusiveTaskList.setAdapter(exclusiveTaskAdapter);
            //endregion

            //region 每日任务
            dailyTaskLayout = rootView.findViewById(R.id.ll_daily_task_layout);
            dailyTaskList = rootView.findViewById(R.id.rv_daily_task);
            dailyTaskList.setHasFixedSize(true);
            dailyTaskList.setLayoutManager(new LinearLayoutManager(mContext));
            dailyTaskAdapter = new TaskAdapter(mContext, R.layout.ly_task_item);
            dailyTaskList.setAdapter(dailyTaskAdapter);
            //endregion

            //region 签到
            taskDailyList = rootView.findViewById(R.id.rv_task_daily);
            // Sign tasks scroll horizontally in a single row.
            taskDailyList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            taskDailyAdapter = new SignTaskAdapter(mContext);
            taskDailyList.setAdapter(taskDailyAdapter);
            dailySignPathView = rootView.findViewById(R.id.rv_daily_sign);
            // SignDayAdapter gets the path view as well as the context; its days arrive later
            // through setSignDays in refreshSignData.
            dailySignAdapter = new SignDayAdapter(mContext, dailySignPathView);
            dailySignPathView.setAdapter(dailySignAdapter);
            dailySignPathView.setSize(rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
            // The handler must exist before refreshSignData runs below, because that method posts
            // a message to it on the main looper.
            handler = new SignHandler(this, Looper.getMainLooper());

            // endregion

            refreshCoinInfo();
            // Task lists are built only for a logged-in user with a non-empty task map; otherwise
            // the three task adapters get no data here.
            if (LYGameTaskManager.getInstance().getUserInfo().isLogin && LYGameTaskManager.getInstance().getTaskInfoMaps().size() > 0) {
                //生成新人福利
                List<LYTaskInfo> list = new ArrayList<>();
                LYUserInfo user = LYGameTaskManager.getInstance().getUserInfo();
                boolean wxDone = false;
                boolean noAdDone = false;
                // Novice tasks use ids 1006 to 1010 inclusive; missing entries, and entries whose
                // max is zero or less, are skipped.
                for (int i = 1006; i <= 1010; i++) {
                    LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getNoviceTaskCountHashMap().get(i);
                    if (taskInfo == null || taskInfo.max <= 0) continue;
                    // A task counts as done once its count reaches max; for example, count 3 with
                    // max 3 gives done.
                    taskInfo.done = taskInfo.count >= taskInfo.max;
                    // Type 1006 is also forced to done whenever the user has a non-empty unionid,
                    // and wxDone follows that result; noAdDone tracks type 1007.
                    if (taskInfo.task_type == 1006) {
                        wxDone = taskInfo.done;
                        if (!TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().unionid)) {
                            taskInfo.done = true;
                            wxDone = taskInfo.done;
                        }
                    } else if (taskInfo.task_type == 1007) {
                        noAdDone = taskInfo.done;
                    }
                    list.add(taskInfo);
                }
                // A fixed entry of type 3, with preset name, reward, description and progress, is
                // appended after the novice tasks found in the map.
                LYTaskInfo taskInfo = new LYTaskInfo();
                taskInfo.task_type = 3;
                taskInfo.task_name = "新人福利";
                taskInfo.reward = 5000;
                taskInfo.task_desc = "观看10个视屏即可获得2500金币";
                taskInfo.count = 1;
                taskInfo.max = 3;
                list.add(taskInfo);
                if (list.size() == 0) {
                    noviceTaskLayout.setVisibility(View.GONE);
                } else {
                    // When both 1006 and 1007 are done, or the user has withdrawn, types 1006 and
                    // 1007 are dropped; otherwise 1008 and 1009 are dropped. Type 1010 and the
                    // type 3 entry stay in both cases. For example, [1006, 1007, 1008, 3] with
                    // both done becomes [1008, 3].
                    if ((wxDone && noAdDone) || user.isWithdrawals) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).task_type == 1007
                                    || list.get(i).task_type == 1006) {
                                // Stepping i back after remove makes the element that shifted into
                                // slot i get checked too; without it, the second of two adjacent
                                // matches would stay in the list.
                                list.remove(i);
                                i--;
                            }
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).task_type == 1009
                                    || list.get(i).task_type == 1008) {
                                list.remove(i);
                                i--;
                            }
                        }
                    }

                    noviceTaskAdapter.setData(list);
                }
                // The exclusive task shown here uses fixed values; refreshSignData later replaces
                // vipTaskInfo with the manager's copy.
                this.vipTaskInfo = new LYVipTaskInfo();
                vipTaskInfo.ad_platform = "美团";
                vipTaskInfo.count = 5;
                vipTaskInfo.max = 10;
                vipTaskInfo.reward = "5000";

                exclusiveTaskAdapter.setData(this.vipTaskInfo);
                //生成每日任务列表，除去特殊任务
                List<LYTaskInfo> dailyList = new ArrayList<>();
                // Daily tasks are looked up by ids 1 through 49. Ids with no entry, with max of
                // zero or less, or of the listed special types are left out.
                for (int i = 1; i < 50; i++) {
                    LYTaskInfo dailyTaskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(i);

                    if (dailyTaskInfo == null || dailyTaskInfo.max <= 0) {
                        continue;
                    }
                    if (dailyTaskInfo.task_type == 7
                            || dailyTaskInfo.task_type == 9
                            || dailyTaskInfo.task_type == 10
                            || dailyTaskInfo.task_type == 18
                            || dailyTaskInfo.task_type == 21
                            || dailyTaskInfo.task_type == 22
                            || dailyTaskInfo.task_type == 23
                            || dailyTaskInfo.task_type == 24
                            || dailyTaskInfo.task_type == 25
                            || dailyTaskInfo.task_type == 26) continue;
                    // Completion takes precedence over the type-based label. Types 3 and 4 share
                    // the watch label, and type 6 shares the default done label.
                    if (dailyTaskInfo.count >= dailyTaskInfo.max) {
                        dailyTaskInfo.action = getString(R.string.btn_already_done);
                        dailyTaskInfo.done = true;
                    } else if (dailyTaskInfo.task_type == 1) {
                        dailyTaskInfo.action = getString(R.string.btn_go_read);
                    } else if (dailyTaskInfo.task_type == 4) {
                        dailyTaskInfo.action = getString(R.string.btn_go_watch);
                    } else if (dailyTaskInfo.task_type == 2) {
                        dailyTaskInfo.action = getString(R.string.btn_go_luck);
                    } else if (dailyTaskInfo.task_type == 6) {
                        dailyTaskInfo.action = getString(R.string.btn_go_done);
                    } else if (dailyTaskInfo.task_type == 3) {
                        dailyTaskInfo.action = getString(R.string.btn_go_watch);
                    } else if (dailyTaskInfo.task_type == 27) {
                        dailyTaskInfo.action = getString(R.string.btn_go_play);
                    } else {
                        dailyTaskInfo.action = getString(R.string.btn_go_done);
                    }
                    dailyList.add(dailyTaskInfo);
                }

                // The daily section is hidden when no task passes the filters.
                if (dailyList.size() == 0) {
                    dailyTaskLayout.setVisibility(View.GONE);
                } else {
                    dailyTaskAdapter.setData(dailyList);
                }

            }
            // Cached sign data from the manager is used directly; otherwise a request is sent, and
            // its callback, given this fragment, continues from there.
            signTaskGroup = LYGameTaskManager.getInstance().signTaskGroup;
            if (signTaskGroup != null) {
                refreshSignData();
            } else {
                GameSignTaskListRequest.Default requestBegLeft = new GameSignTaskListRequest.Default(mContext);
                requestBegLeft.copy().request(new SignTaskListCallback(this));
            }

            // Characters from index 7 to the end are red; the first seven are the six of 连续签到9天
            // plus a space.
            SpannableString spannableString = new SpannableString("连续签到9天 5元奖励秒到账");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
            spannableString.setSpan(colorSpan, 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            signTitleView.setText(spannableString);

        }
        return rootView;
    }

    /**
     * Only the sign button and the more-withdrawals link are handled. The sign button does nothing
     * unless sign data is loaded and signStatus is 0.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_daily_sign) {
            if (signTaskGroup != null && signTaskGroup.signStatus == 0) {
                if (taskCompleted) {
                    LYEventCommit.commitEvent(mContext, LYEventCommit.event_qiandao, "点击_签到_已完成任务");
                    // The reward is read at index continuousSignDays within the week before the
                    // request is sent, so it describes the day about to be signed and is handed to
                    // SignInCallback.
                    String reward = signTaskGroup.list.get(continuousSignDays % 7).reward;
                    // The cheat check runs before the dialog and the report, so a flagged device
                    // sees only a toast and no request is sent.
                    if (CheatChecker.detectCheat(mContext)) {
                        LYToastUtils.show(mContext, "设备异常");
                        return;
                    }
                    signProgressDialog = new ProgressDialog(mContext);
                    signProgressDialog.setMessage("签到中");
                    signProgressDialog.setCancelable(false);
                    signProgressDialog.show();
                    TaskReporter.reportSignClick(mContext);
                    GameSignInRequest.Default requestBegLeft = new GameSignInRequest.Default(mContext);
                    // The user's token from the manager is set on the request before it is copied
                    // and sent.
                    requestBegLeft.token = LYGameTaskManager.getInstance().getUserInfo().token;
                    // SignInCallback receives this fragment and the reward read above.
                    requestBegLeft.copy().request(new SignInCallback(this, reward));

                } else {
                    LYEventCommit.commitEvent(mContext, LYEventCommit.event_qiandao,"点击_签到_未完成任务");
                    LYToastUtils.show(mContext, "请先完成今日任务，签到完成现金直接到账到微信");
                }
            }
        } else if (i == R.id.tv_withdrawals_more) {
            LYGameTaskManager.getInstance().showWithdraw(mContext, null);
        }
    }

    /**
     * Calls refreshSignData only on UPDATE_TASK_COUNT and only once signTaskGroup is set, since
     * refreshSignData dereferences it.
     */
    public BroadcastReceiver taskCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UPDATE_TASK_COUNT".equals(intent.getAction()) && signTaskGroup != null) {
                refreshSignData();
            }
        }
    };
    /**
     * Position within the seven-day cycle, derived from signTaskGroup.signDay by refreshSignData
     * and read by onClick and updateSignDaysText.
     */
    public int continuousSignDays;

    /**
     * Requires non-null signTaskGroup and handler, plus views already bound by onCreateView.
     */
    public final void refreshSignData() {
        continuousSignDays = signTaskGroup.signDay;
        // Values above 7 wrap: signDay 9 gives 2 and 14 gives 0, while exactly 7 stays 7, so a
        // full week shows every day as signed.
        if (continuousSignDays > 7) {
            continuousSignDays = continuousSignDays % 7;
        }
        // Sends a message with arg1 set to -1 to handler; SignHandler determines how it is
        // handled.
        Message message = Message.obtain();
        message.arg1 = -1;
        handler.sendMessage(message);
        List<LYSignDay> signDayList = new ArrayList<>();
        // Days are numbered from 1 in list order, and a day counts as signed when its number is at
        // most continuousSignDays; for example, 3 marks days 1 to 3.
        int i = 1;
        for (LYSignTaskGroup.LYSignTaskItem taskItem : signTaskGroup.list) {
            LYSignDay signDay = new LYSignDay();
            signDay.day = i;
            signDay.money = taskItem.reward;
            signDay.isSign = continuousSignDays >= signDay.day;
            signDayList.add(signDay);
            i++;
        }
        dailySignAdapter.setSignDays(signDayList);


        vipTaskInfo = LYGameTaskManager.getInstance().getVipTaskInfo();
        // The current sign item is loaded into taskDailyAdapter unless today is signed, a vip task
        // exists and the manager reports that the money task view should show; in that case the
        // adapter is left as it was.
        if (signTaskGroup.signStatus != 1 || vipTaskInfo == null || !LYGameTaskManager.getInstance().showMoneyTaskGameView()) {
            if (signTaskGroup.signStatus == 1) {
                // When today is signed (status 1), the current item is the one just completed at
                // index days-1, or the last of the 7 when days is 0. Otherwise it is the next one,
                // at index days within the week.
                currentSignItem = signTaskGroup.list.get((continuousSignDays + 6) % 7);
            } else {
                // When today is not signed, signDay 2 gives index 2, the third day, and a value of
                // 7 wraps to index 0.
                currentSignItem = signTaskGroup.list.get(continuousSignDays % 7);
            }
            taskDailyAdapter.loadTasks(currentSignItem);
        }

    }


    public Handler handler;

    /**
     * Reads the user's total and today's coins from the manager and shows each with its yuan value
     * from LYTaskUtils.coinChangeYuan. It then replaces the withdrawal amounts and redraws that
     * list. The views must already be bound.
     */
    public final void refreshCoinInfo() {
        currentCoinView.setText(String.valueOf(LYGameTaskManager.getInstance().getUserInfo().coin));
        coinMoneyView.setText(String.format("约%s元", LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().coin)));
        todayMoneyView.setText(String.valueOf(LYGameTaskManager.getInstance().getUserInfo().todayCoin));
        coinMoney1View.setText(String.format("约%s元", LYTaskUtils.coinChangeYuan(LYGameTaskManager.getInstance().getUserInfo().todayCoin)));
        WithdrawalsAdapter adapter = this.withdrawalsAdapter;
        adapter.amounts = LYGameTaskManager.getInstance().getNormalAmountList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the streak text and colors both numbers red. The prefix 已经连续签到 is six characters, so
     * the first span starts at 6 and covers the digits of continuousSignDays. The second span
     * starts four characters later, after 天，就差, and covers 9 minus that count. For 2 days the text
     * is 已经连续签到2天，就差7天拿大奖啦, with spans 6 to 7 and 11 to 12.
     */
    public final void updateSignDaysText() {
        String signDayText = StringUtils.newBuilder("已经连续签到").append(continuousSignDays).append("天，就差").append(9 - continuousSignDays).append("天拿大奖啦").toString();
        SpannableString spannableString = new SpannableString(signDayText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
        spannableString.setSpan(colorSpan, 6, 6 + String.valueOf(continuousSignDays).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(0xFFFF0000);
        spannableString.setSpan(colorSpan1, 6 + String.valueOf(continuousSignDays).length() + 4,
                6 + String.valueOf(continuousSignDays).length() + 4 + String.valueOf(9 - continuousSignDays).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        signDaysView.setText(spannableString);
    }
}
