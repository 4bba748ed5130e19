/*
 * Runs on the main looper and turns each incoming message into a UI action of the game task
 * manager singleton. The sender puts a DialogEnum in msg.obj and may add a flag in arg1 and extra
 * data in the Bundle. handleMessage logs the message, drops everything except SETTING while the
 * reward view is hidden, then opens the matching panel, dialog, reward popup or ad. Results the
 * game screen must react to, such as the stage animation, hiding a bubble, settings changes and
 * login, go back through OnGameHandlerCallBack. Many cases first send a show event to
 * LYEventCommit.
 */
package com.jalbero.tasks.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.LYCplWithdrawMoneyDialog;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.util.StringUtils;

public class GameMainHandler extends Handler {

    public Context mContext;
    public String TAG = GameMainHandler.class.getSimpleName();
    public OnGameHandlerCallBack onGameHandlerCallBack;
    public boolean IS_FIRST = true;

    /**
     * Implemented by the game screen; its methods run on the main thread because the handler is
     * bound to the main looper.
     */
    public interface OnGameHandlerCallBack {
        void showCustomsPassAnimation();

        void settingChange(int type);

        void hidePopView(Bundle data);

        void loginSuccess();
    }

    public GameMainHandler(Context context, OnGameHandlerCallBack onGameHandlerCallBack) {
        // Binding to the main looper lets any thread post messages while every dialog is shown on
        // the UI thread.
        super(Looper.getMainLooper());
        this.mContext = context;
        this.onGameHandlerCallBack = onGameHandlerCallBack;
    }

    @Override
    public void handleMessage(Message msg) {
        LYLog.d(TAG, StringUtils.newBuilder("handleMessage: ").append(msg.obj).toString());
        // msg.obj must be a DialogEnum. It is compared by reference here and then cast, so any
        // other object fails the cast, and a null that passes this check cannot be switched on.
        if (LYGameTaskManager.getInstance().isHideRewardView() && msg.obj != DialogEnum.SETTING) {
            return;
        }
        switch ((DialogEnum) msg.obj) {
            case NAIN_TASK:
                // arg1 == 1 is passed to the main panel as a boolean flag. When the user info
                // hides the main view, the withdraw page opens instead.
                if (!LYGameTaskManager.getInstance().getUserInfo().hide_main_view) {
                    LYGameTaskManager.getInstance().showMainTaskPanel(mContext, msg.arg1 == 1);
                } else {
                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                }
                break;
            case BANK: //钱包
                LYGameTaskManager.getInstance().openBank(mContext);
                break;
            case INVITE_ENTRANCE: //邀请入口
                LYGameTaskManager.getInstance().showInviteEntrance(mContext, IS_FIRST);
                break;
            case INVITE_SECOND:
                break;
            case CUSTOMSPASS: //关卡
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_LEVEL);
                // The stage achievement task is committed before the red packet is shown. Once
                // that dialog is dismissed, the game screen plays the stage animation.
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL)
                        .getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL).commintTask(mContext);
                LYGameTaskManager.getInstance().showCustomspassRedPacket(mContext, new LYCustomspassCallback() {
                    @Override
                    public void close(int level) {

                    }

                    @Override
                    public void onDismiss() {
                        //动画
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.showCustomsPassAnimation();
                        }
                    }
                });
                break;
            case BUBBLES: //泡泡
                // The message's Bundle is captured so that closing the bubble red packet can tell
                // the game screen which bubble to hide.
                Bundle data = msg.getData();
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_POP);
                LYGameTaskManager.getInstance().showBubblesRedpacket(mContext, new LYCustomspassCallback() {
                    @Override
                    public void close(int level) {
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.hidePopView(data);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case ELIMINATE: //消除
                // Task 34 must exist and still have claims left. With max 5 and count 5, the
                // handler returns without showing anything.
                LYTaskInfo taskInfo1 = LYGameTaskManager.getInstance().getTaskInfoMaps().get(34);
                if (taskInfo1 == null) {
                    return;
                }
                if (taskInfo1.max <= taskInfo1.count) {
                    return;
                }
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_CLEAR);
                LYGameTaskManager.getInstance().showEliminateRedpacket(mContext);
                break;
            case WITHDRAW: //提现
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_WITHDRAWALS);
                LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                break;
            case ACHIEVEMENT:
                int class_id = msg.arg1;
                // Only class_id 1 keeps its value and logs the achievement page. Every other arg1,
                // for example 0 or 3, is logged as the daily page and replaced by 2.
                if (class_id == 1) {
                    LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_ACHIEVEMENT);
                } else {
                    LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_DAILY);
                    class_id = 2;
                }
                LYGameTaskManager.getInstance().showAchievement(mContext, class_id);
                break;
            case DAILYTASK://日常任务
                break;
            case DAILYLOTTERY://日常抽奖
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_LOTTERY);
                LYGameTaskManager.getInstance().showLotteryDialog(mContext, null);
                break;
            case DAILYATTENDANCE: //日常签到
                // With arg1 == 1, the sign dialog is skipped when the sign group exists and its
                // signStatus is 1. Any other arg1 always shows it.
                if (msg.arg1 == 1) {
                    if (LYGameTaskManager.getInstance().signTaskGroup != null) {
                        if (LYGameTaskManager.getInstance().signTaskGroup.signStatus == 1) {
                            return;
                        }
                    }
                    LYGameTaskManager.getInstance().showDailySignDialog(mContext);
                } else {
                    LYGameTaskManager.getInstance().showDailySignDialog(mContext);
                }
                break;
            case FREE://免费
                // While pendingInit is set, no request is made. Math.random() in [0, 1) times
                // 10000 plus 20000 truncates to an amount from 20000 to 29999, which is shown and
                // added to the local coin count at once.
                if (LYGameTaskManager.getInstance().pendingInit) {
                    int cashAmount = (int) ((Math.random() * 10000) + 20000);
                    LYGameTaskManager.getInstance().showRewardPopup(mContext, cashAmount);
                    LYGameTaskManager.getInstance().getUserInfo().coin += cashAmount;
                    return;
                } else {
                    LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, 33, "FREE");
                }
                break;
            case SETTING:
                // The stored sound map is passed to the settings dialog. Exit clears all stored
                // settings and reports type 0. Sound and music store their switch under their own
                // key in the same map and report type 1.
                LYGameTaskManager.getInstance().showSetting(mContext, GameSetting.getMusicEnable(mContext), new LYSettingCallBack() {
                    @Override
                    public void exit() {
                        GameSetting.clearAll(mContext);
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.settingChange(0);
                        }
                    }

                    @Override
                    public void sound(boolean enable) {
                        GameSetting.setMusicEnable(mContext, "sound", enable);
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.settingChange(1);
                        }
                    }

                    @Override
                    public void music(boolean enable) {
                        GameSetting.setMusicEnable(mContext, "music", enable);
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.settingChange(1);
                        }
                    }
                });
                break;
            case NEWWELFARE:
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_NEW_USER_TASK);
                if (LYGameTaskManager.getInstance().getCreateTimeTasks() != null && LYGameTaskManager.getInstance().getCreateTimeTasks().size() > 0) {
                    LYGameTaskManager.getInstance().showNewWelfare(mContext, false);
                } else {
                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                }
                break;
            case TREASUREBOX:
                if (LYGameTaskManager.getInstance().pendingInit) {
                    int cashAmount = (int) ((Math.random() * 10000) + 20000);
                    LYGameTaskManager.getInstance().showRewardPopup(mContext, cashAmount);
                    LYGameTaskManager.getInstance().getUserInfo().coin += cashAmount;
                    return;
                } else {
                    // The treasure box reward is requested only after the rewarded video closes. A
                    // load failure shows the error text as a toast.
                    LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onClose() {
                            LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, 37, "TREASURE_BOX");
                        }

                        @Override
                        public void onFail(String err) {
                            LYToastUtils.show(mContext, err);
                        }
                    }).loadRewardVideoAd(mContext);
                }
                break;
            case LOGIN:
                onGameHandlerCallBack.loginSuccess();
                break;
            case UPPER:
                LYToastUtils.show(mContext, "今日领取已达到上限");
                break;
            case CASHTASK:
                // Opens the cash task dialog only when the manager allows the money task view.
                if (!LYGameTaskManager.getInstance().showMoneyTaskGameView()) {
                    break;
                }
                LYGameTaskManager.getInstance().showMoneyTaskDialog(mContext);
                break;
            case H5TASK:
                LYGameTaskManager.getInstance().openH5Page(mContext);
                break;
            case NEW_REDPACKET:
                LYGameTaskManager.getInstance().mainPageOpened(mContext);
                break;
            case CPD_ACTIVE:
                LYGameTaskManager.getInstance().showCpdActiveDialog(mContext);
                break;
            case CPL_DUOYOU:
                // The CPL withdraw dialog opens only when task 20 is present in the task map.
                if (LYGameTaskManager.getInstance().getTaskInfoMaps().get(20) != null) {
                    LYCplWithdrawMoneyDialog.showCplWithDrawMoney(mContext);
                }
                break;
            default:
                break;
        }
    }
}
