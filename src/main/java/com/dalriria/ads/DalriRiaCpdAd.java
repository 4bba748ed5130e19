/*
 * Loads download-type ads, pairs each with a reward task, and later submits a task once the user
 * has finished it. loadAd starts a timeout on mHandler and fetches tasks and an ad position on a
 * worker thread. The worker replies to mHandler with message -1 (task fetch failed), 0 (timeout or
 * no config) or 1 (task list), and only message 1 goes on to getCpdAdList. getCpdAdList loads ads
 * and reports them through CpdAdListener. The shared error flag lets the handler call onNoAD at
 * most once, and commitTask and registerViewForInteraction rely on state that loadAd and
 * getCpdAdList leave behind.
 */
package com.dalriria.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.dalriria.model.DalriRiaCpdInfo;
import com.dalriria.utils.LogUtils;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
import com.tencent.ep.shanhuad.adpublic.adbuilder.AdInfoListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import belnoro.ad.AdUtils;
import belnoro.util.Md5Util;

public class DalriRiaCpdAd {
    public String TAG="DalriRiaCpdAd";
    public Context mContext;
    public String accountId;
    public String loginKey;
    /**
     * Parsed from the constructor string. loadAd overwrites it with the position id from the ad
     * config, and getCpdAdList loads ads for that replaced id.
     */
    public int slotId;
    public ADDownLoad adDownLoad;
    public CpdAdListener cpdAdListener;
    /**
     * Set by the first failure or timeout message and never cleared in this class. Once it is set,
     * every later handler message on this instance is ignored.
     */
    public boolean error;
    /**
     * Handler() with no Looper binds to the Looper of the thread that constructs this object, so
     * the object must be built on a thread that has one. The worker threads post here to get their
     * results back onto that thread.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case -1:
                    //未获取到任务
                    if (!error){
                        error = true;
                        cpdAdListener.onNoAD(500,(String) msg.obj);
                    }
                    break;
                case 0:
                    //超时
                    if (!error){
                        error=true;
                        cpdAdListener.onNoAD(500,"获取广告位超时");
                    }
                    break;

                case 1:
                    //获取任务成功
                    List<CoinTask> coinTasks = (List<CoinTask>) msg.obj;
                    // A task list that arrives after the timeout has already fired is dropped,
                    // because the timeout set error.
                    if (!error){
                        getCpdAdList(coinTasks);
                    }

                    break;
            }
        }
    };
    /**
     * When true, getCpdAdList filters ads through AdUtils.isTaskDone over a window of checkDay
     * days. It is off by default.
     */
    public boolean checkRecord;
    public int checkDay = 7;
    public CoinManager mCoinManager;
    /**
     * Maps each offered ad to the task it was paired with. It is rebuilt on every ad load and
     * keeps one ad from being paired with two tasks.
     */
    public Map<AdMetaInfo, CoinTask> mAdKeyTaskValue = new HashMap<>();
    /**
     * slotId must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise. Nothing is fetched until loadAd is called.
     */
    public DalriRiaCpdAd(Context context,String accountId,String loginKey,String slotId,CpdAdListener cpdAdListener) {
        this.mContext = context;
        this.slotId = Integer.parseInt(slotId);
        this.accountId = accountId;
        this.loginKey = loginKey;
        this.cpdAdListener = cpdAdListener;
    }

    /**
     * Requests ads for the current slotId and pairs them with the given tasks inside onAdLoaded.
     * The ADDownLoad kept in adDownLoad is the one registerViewForInteraction later uses.
     */
    private void getCpdAdList(List<CoinTask> coinTasks) {
        LogUtils.d(TAG,"拉取到"+coinTasks.size()+"个任务");
        mAdKeyTaskValue.clear();
        List<AdID> list=new ArrayList<>();
        // A single 968 by 300 ad request for the position id that loadAd stored in slotId.
        list.add(new AdID(slotId,null,968,300));
        adDownLoad=new ADDownLoad();
        adDownLoad.load(mContext, new AdInfoListener() {
            @Override
            public void onAdLoaded(List<AdMetaInfo> list) {
                LogUtils.d(TAG,"拉取到"+list.size()+"个广告");
                if (list.size()>0){

                    // Shuffling changes which ad each task receives, since each task takes the
                    // first eligible ad in list order.
                    Collections.shuffle(list);
                    // Calendar.MONTH is zero-based, so the first month of the year appears as 0 in
                    // this key.
                    String day=(Calendar.getInstance().get(Calendar.MONTH)+"_"+Calendar.getInstance().get(Calendar.DATE));
                    Set<String> hashSet = mContext.getSharedPreferences("ly_config", Context.MODE_PRIVATE).getStringSet("dalriria_cpd_" + day,null);
                    List<String> completeTaskIdList = new ArrayList<>();
                    if (hashSet!=null){
                        Iterator<String> iterator = hashSet.iterator();
                        while (iterator.hasNext()){
                            completeTaskIdList.add(iterator.next());
                        }
                    }else {
                        completeTaskIdList = new ArrayList<>();
                    }
                    List<DalriRiaCpdInfo> shCpdList = new ArrayList<>();
                    // Each task takes at most one ad (the break below), and mAdKeyTaskValue stops
                    // an ad from going to a second task. With 3 tasks and 2 eligible ads, task 1
                    // takes one ad, task 2 takes the other and task 3 gets none, so the list holds
                    // 2 entries.
                    for (CoinTask coinTask : coinTasks) {
                        LogUtils.d(TAG,"CoinTask: "+coinTask.task_type+"_"+coinTask.text_1+"_"+coinTask.task_status);
                        for (AdMetaInfo adMetaInfo : list) {
                            if (checkRecord) {
                                // The key falls back from package name to title to description.
                                // commitTask derives it in the same order, so the key it records
                                // matches the one checked here. With all three empty it hashes the
                                // current time, which gives a new key on each call.
                                String taskId;
                                if (!TextUtils.isEmpty(adMetaInfo.getPackageName())) {
                                    taskId = Md5Util.md5(adMetaInfo.getPackageName());
                                } else if (!TextUtils.isEmpty(adMetaInfo.title)) {
                                    taskId = Md5Util.md5(adMetaInfo.title);
                                } else if (!TextUtils.isEmpty(adMetaInfo.desc)) {
                                    taskId = Md5Util.md5(adMetaInfo.desc);
                                } else {
                                    taskId = Md5Util.md5(System.currentTimeMillis() + "");
                                }
                                // The ad is skipped when AdUtils.isTaskDone returns false for this
                                // key. The window is checkDay days in milliseconds, which is 7 ×
                                // 24 × 3600 × 1000 = 604,800,000 for the default.
                                if (!AdUtils.isTaskDone(mContext, taskId, checkDay * 24 * 3600 * 1000L)) {
                                    LogUtils.d(TAG, "广告：" + adMetaInfo.title + "30天内已完成");
                                    continue;
                                }
                            }
                            LogUtils.d(TAG,adMetaInfo.title + "_" + adMetaInfo.desc + "_" + adMetaInfo.getPackageName());
                            // Skips ads whose package AdUtils.hasPackage reports, and ads already
                            // paired with an earlier task in this load.
                            if (AdUtils.hasPackage(mContext,adMetaInfo.getPackageName())||mAdKeyTaskValue.containsKey(adMetaInfo)){
                                LogUtils.d(TAG,"广告："+adMetaInfo.title+"_已安装或已使用");
                                continue;
                            }
                            mAdKeyTaskValue.put(adMetaInfo,coinTask);
                            DalriRiaCpdInfo dalriRiaCpdInfo=new DalriRiaCpdInfo();
                            dalriRiaCpdInfo.uniqueKey = adMetaInfo.uniqueKey;
                            dalriRiaCpdInfo.status = -1;
                            dalriRiaCpdInfo.title = adMetaInfo.title;
                            dalriRiaCpdInfo.desc = adMetaInfo.desc;
                            // Title and description fill in for each other, so an ad with only a
                            // description shows it in both places. If both are empty, both stay
                            // empty.
                            if (TextUtils.isEmpty(dalriRiaCpdInfo.title)) dalriRiaCpdInfo.title = dalriRiaCpdInfo.desc;
                            if (TextUtils.isEmpty(dalriRiaCpdInfo.desc)) dalriRiaCpdInfo.desc = dalriRiaCpdInfo.title;
                            dalriRiaCpdInfo.icon = adMetaInfo.icon;
                            dalriRiaCpdInfo.packageName = adMetaInfo.getPackageName();
                            dalriRiaCpdInfo.downloadUrl = adMetaInfo.getDownLoadUrl();
                            dalriRiaCpdInfo.adMetaInfo = adMetaInfo;
                            dalriRiaCpdInfo.coinTask = coinTask;
                            shCpdList.add(dalriRiaCpdInfo);
                            break;
                        }
                    }
                    // The list may be empty when every ad was filtered out. That case still goes
                    // to onADLoaded rather than onNoAD.
                    cpdAdListener.onADLoaded(shCpdList);
                }else {
                    cpdAdListener.onNoAD(404,"未拉取到广告");
                }
            }

            @Override
            public void onAdShow(AdMetaInfo adMetaInfo) {
                cpdAdListener.onADShow();
            }

            @Override
            public void onAdClick(NativeUnifiedADData nativeUnifiedADData, AdMetaInfo adMetaInfo) {
                cpdAdListener.onADClicked();
            }

            @Override
            public void onGDTEventStatusChanged(int i) {
                cpdAdListener.onGDTEventStatusChanged(i);
            }

            @Override
            public void onAdError(ADError adError) {
                // Passes the SDK error code and message straight through without setting the error
                // flag.
                cpdAdListener.onNoAD(adError.code,adError.msg);
            }
        },list);
    }


    public interface  CpdAdListener{
        void onADLoaded(List<DalriRiaCpdInfo> list);
        void onADShow();
        void onADClicked();
        void onNoAD(int i,String msg);
        void onGDTEventStatusChanged(int i);
    }

    /**
     * Runs on a new thread, which both submits the task and records it. The caller must have run
     * loadAd first, otherwise mCoinManager is null. dalriRiaCpdInfo.adMetaInfo must be non-null.
     */
    public void commitTask(DalriRiaCpdInfo dalriRiaCpdInfo){

        new Thread(() -> {
            CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
            coinRequestInfo.accountId = accountId;
            coinRequestInfo.loginKey = loginKey;
            ArrayList<CoinTask> coinTaskArrayList = new ArrayList<>();
            coinTaskArrayList.add(dalriRiaCpdInfo.coinTask);
            ArrayList<SubmitResultItem> submitResultItemArrayList = new ArrayList<>();
            Coin coin = new Coin();
            // Submits only the single task paired with this ad. The result code and any
            // SubmitResultItem entries are only logged, and the record below is written whatever
            // res is.
            int res = mCoinManager.SubmitBatchTask(coinRequestInfo, coinTaskArrayList, coin, submitResultItemArrayList);
            LogUtils.d(TAG,"提交任务： " + res + "|总积分=" + coin.totalCoin);
            if (submitResultItemArrayList.size() > 0) {
                for (SubmitResultItem item : submitResultItemArrayList) {
                    LogUtils.d(TAG,item.orderId + "_" + item.coinNum);
                }
            }
            String taskId;
            if (!TextUtils.isEmpty(dalriRiaCpdInfo.adMetaInfo.getPackageName())) {
                taskId = Md5Util.md5(dalriRiaCpdInfo.adMetaInfo.getPackageName());
            } else if (!TextUtils.isEmpty(dalriRiaCpdInfo.adMetaInfo.title)) {
                taskId = Md5Util.md5(dalriRiaCpdInfo.adMetaInfo.title);
            } else if (!TextUtils.isEmpty(dalriRiaCpdInfo.adMetaInfo.desc)) {
                taskId = Md5Util.md5(dalriRiaCpdInfo.adMetaInfo.desc);
            } else {
                taskId = Md5Util.md5(System.currentTimeMillis() + "");
            }
            // record the completed task, or refresh its time if already recorded
            Context context = mContext;
            String title = dalriRiaCpdInfo.adMetaInfo.title;
            String packageName = dalriRiaCpdInfo.adMetaInfo.getPackageName();
            LogUtils.d("DalriRiaDBUtils", "updateDalriRiaCpd: " + taskId + "_" + title + "_" + packageName);
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = AdUtils.openDatabase(context);
                // A row that is already present keeps its first name and packageName; only its
                // time changes.
                cursor = database.rawQuery("select * from dalriria_record where taskId=?", new String[]{taskId});
                if (cursor != null && cursor.getCount() != 0) {
                    database.execSQL("update dalriria_record set time=? where taskId=?",
                            new Object[]{System.currentTimeMillis(), taskId});
                } else {
                    database.execSQL("insert into dalriria_record (taskId,name,packageName,time) values(?,?,?,?)",
                            new Object[]{taskId, title, packageName, System.currentTimeMillis()});
                }
            } catch (SQLException e) {
                // An SQLException is logged and swallowed. The finally block still closes the
                // cursor and the database, each only if it was opened.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }).start();

    }

    /**
     * Restarts a 10-second timeout before the worker starts. Each reply path of the worker removes
     * the timeout before posting, so normally only one result reaches the handler. If the timeout
     * fires first, error is set and the worker's later reply is ignored.
     */
    public void loadAd() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10000);
        new Thread(() -> {
            // mCoinManager is assigned here on the worker thread, and commitTask depends on it.
            mCoinManager = ManagerCreator.getManager(CoinManager.class);
            CoinRequestInfo info = new CoinRequestInfo();
            info.accountId = accountId;
            info.loginKey = loginKey;
            ArrayList<CoinTaskType> tasks = new ArrayList<>();
            Coin coin = new Coin();
            ArrayList<Integer> arrayList = new ArrayList<>();
            arrayList.add(slotId);
            // GetTasks fills tasks and coin, and any nonzero return counts as failure.
            int ret=mCoinManager.GetTasks(info, arrayList, coin, tasks);
            if (ret != 0) {
                LogUtils.d(TAG,"未拉取到任务");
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
                // Only the tasks of the first task type are used.
                CoinTaskType type = tasks.get(0);
                // The config's positionId replaces slotId, so a second loadAd asks GetTasks for
                // this new id rather than the constructor's.
                slotId=data.positionId;
                mHandler.removeMessages(0);
                Message msg=new Message();
                msg.what=1;
                msg.obj=type.coinTasks;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.d(TAG,"未拉取到任务2");
                mHandler.removeMessages(0);
                // A missing config or an empty task list is reported through the timeout message,
                // so the listener sees the timeout text.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void registerViewForInteraction(DalriRiaCpdInfo adMetaInfo, NativeAdContainer nativeAdContainer, ViewGroup viewById) {
        // Requires getCpdAdList to have run, so that adDownLoad is non-null. isShow is set before
        // the null checks on the wrapped ad and the views, so a call with a null container still
        // marks the item as shown, and later calls return at once.
        if (adDownLoad==null||adMetaInfo==null||adMetaInfo.isShow)return;
        adMetaInfo.isShow = true;
        if (adMetaInfo.adMetaInfo!=null&&nativeAdContainer!=null&&viewById!=null){
            adDownLoad.registerViewForInteraction(adMetaInfo.adMetaInfo, nativeAdContainer, viewById);
        }
    }
    /**
     * 开启完成任务去重，默认七天
     * @param checkRecord 是否开启
     */
    public void setCheckRecord(boolean checkRecord) {
        this.checkRecord = checkRecord;
    }

    /**
     *开启完成任务去重
     * @param checkRecord 是否开启
     * @param checkDay 自定义天数
     */
    public void setCheckRecord(boolean checkRecord,int checkDay) {
        this.checkRecord = checkRecord;
        // Takes effect on the next ad load, since getCpdAdList reads checkRecord and checkDay when
        // it filters.
        this.checkDay = checkDay;
    }
}
