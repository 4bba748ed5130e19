/*
 * Loads one rewarded video tied to a reward task and submits that task on request. loadAd starts a
 * 5-second timeout on mHandler and fetches tasks and an ad position on a worker thread, which
 * replies with message -1, 0 or 1. Message 1 takes the first task and calls getAd, which loads the
 * video and forwards its callbacks to RewardVideoADListener. showVideo needs getAd to have run,
 * and commitTask needs the task stored by a successful message 1.
 */
package com.dalriria.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.RewardVideo;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;

import java.util.ArrayList;
import java.util.List;

public class DalriRiaRewardVideo {
    public String TAG="DalriRiaRewardVideo";
    public Activity mActivity;
    public String accountId;
    public String loginKey;
    public int slotId;
    public RewardVideo mRewardVideo;
    /**
     * Set from the first task of a successful load. commitTask does nothing while it is null.
     */
    public CoinTask coinTask;
    /**
     * Assigned on the loadAd worker thread, and commitTask calls it without a null check.
     */
    public CoinManager mCoinManager;
    public RewardVideoADListener rewardVideoADListener;
    /**
     * Set by failure and timeout messages and never cleared in this class. Once it is set, a later
     * task list is ignored.
     */
    public boolean error;
    /**
     * Unlike DalriRiaCpdAd, failure and timeout messages are not guarded, so onNoAD can fire more
     * than once. Only the success path checks error.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -1:
                    //未获取到任务
                    error = true;
                    rewardVideoADListener.onNoAD(500,(String) msg.obj);
                    break;
                case 0:
                    //超时
                    error=true;
                    rewardVideoADListener.onNoAD(500,"获取广告位超时");
                    break;

                case 1:
                    //获取任务成功
                    List<CoinTask> coinTasks = (List<CoinTask>) msg.obj;
                    if (!error){
                        // A null or empty task list reports failure without setting error.
                        if (coinTasks == null || coinTasks.isEmpty()) {
                            rewardVideoADListener.onNoAD(500,"未拉取到任务");
                            break;
                        }
                        // Only the first task is kept, and it becomes the one commitTask submits.
                        coinTask = coinTasks.get(0);
                        getAd();
                    }

                    break;
            }
        }
    };

    /**
     * Loads a 720 by 1080 video for slotId, which loadAd has already replaced with the config's
     * position id by this point. loaded() only signals that the video is ready; it plays only
     * after showVideo.
     */
    private void getAd(){
        mRewardVideo=new RewardVideo();
        mRewardVideo.load(new RewardVideo.RVListener() {
            @Override
            public void loaded() {
                rewardVideoADListener.onAdLoad();
            }

            @Override
            public void onClick() {
                rewardVideoADListener.onADClicked();
            }

            @Override
            public void onVideoPlay() {
                rewardVideoADListener.onAdShow();
            }

            @Override
            public void onVideoComplete() {
                rewardVideoADListener.onVideoComplete();
            }

            @Override
            public void onClose() {
                rewardVideoADListener.onADClosed();
            }

            @Override
            public void onAdError(ADError e) {
                rewardVideoADListener.onNoAD(e.code,e.msg);
            }
        },mActivity,new AdID(slotId,720,1080));
    }

    public interface RewardVideoADListener{
        void onAdLoad();
        void onAdShow();
        void onADClicked();
        void onVideoComplete();
        void onADClosed();
        void onNoAD(int i,String msg);
    }

    /**
     * slotId must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise.
     */
    public DalriRiaRewardVideo(Activity mActivity, String accountId, String loginKey, String slotId, RewardVideoADListener rewardVideoADListener) {
        this.mActivity = mActivity;
        this.slotId = Integer.parseInt(slotId);
        this.accountId = accountId;
        this.loginKey = loginKey;
        this.rewardVideoADListener = rewardVideoADListener;
    }

    /**
     * Submits coinTask on a new thread and only logs the outcome. No completion record is written
     * here, unlike the CPD ad's commitTask.
     */
    public void commitTask(){
        if (coinTask != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
                    coinRequestInfo.accountId = accountId;
                    coinRequestInfo.loginKey = loginKey;
                    ArrayList<CoinTask> coinTasks = new ArrayList<>();
                    coinTasks.add(coinTask);
                    ArrayList<SubmitResultItem> submitResultItemArrayList = new ArrayList<>();
                    Coin coin = new Coin();
                    int res = mCoinManager.SubmitBatchTask(coinRequestInfo, coinTasks, coin, submitResultItemArrayList);
                    Log.d(TAG, "提交任务： " + res + "|总积分=" + coin.totalCoin);
                    if (submitResultItemArrayList.size() > 0) {
                        for (SubmitResultItem item : submitResultItemArrayList) {
                            Log.d(TAG, item.orderId + "_" + item.coinNum);
                        }
                    }
                }
            }).start();
        }
    }

    public void loadAd() {
        mHandler.removeMessages(0);
        // The timeout is 5 seconds here, and the worker removes it on each reply path before
        // posting its own message.
        mHandler.sendEmptyMessageDelayed(0, 5000);
        new Thread(() -> {
            mCoinManager = ManagerCreator.getManager(CoinManager.class);
            CoinRequestInfo info = new CoinRequestInfo();
            info.accountId = accountId;
            info.loginKey = loginKey;
            ArrayList<CoinTaskType> tasks = new ArrayList<>();
            Coin coin = new Coin();
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(slotId);
            int ret = mCoinManager.GetTasks(info, arrayList, coin, tasks);
            if (ret != 0) {
                mHandler.removeMessages(0);
                Message msg=new Message();
                msg.what=-1;
                msg.obj="未拉取到任务";
                mHandler.sendMessage(msg);
                return;
            }
            Bundle extras = new Bundle();
            extras.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
            extras.putString(AdConfig.AD_KEY.AD_CHANNEL_NO.name(), "clean");
            AdRequestData data = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(new AdConfig(slotId, extras), 5000L));
            if (data != null && tasks.size() > 0) {
                CoinTaskType type = tasks.get(0);
                // The config's positionId replaces slotId, and getAd and any later loadAd use it.
                slotId=data.positionId;
                mHandler.removeMessages(0);
                Message msg=new Message();
                msg.what=1;
                msg.obj=type.coinTasks;
                mHandler.sendMessage(msg);
            } else {
                // A missing config or an empty task list is reported through the timeout message.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void showVideo() {
        // mRewardVideo is null until getAd has run, so calling this before a successful load
        // throws NullPointerException.
        mRewardVideo.showAD();
    }
}
