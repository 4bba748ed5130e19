package com.jalbero.ads.view;

import android.content.Context;
import android.view.ViewGroup;

import com.dalriria.ads.DalriRiaCpdAd;
import com.dalriria.model.DalriRiaCpdInfo;
import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.ads.model.AdSlotConstants;
import com.jalbero.base.utils.LYLog;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * 珊瑚下载类（CPD）广告控件
 * Thin wrapper over DalriRiaCpdAd for the signed-in user; callbacks arrive on the thread that
 * built this view.
 */
public final class DownloadAdView {

    public final Context context;
    public final String adId;
    public final OnAdLoadListener listener;
    public boolean clicked = false;
    public DalriRiaCpdAd cpdAd;

    /**
     * adId must be a decimal slot id, as DalriRiaCpdAd parses it.
     */
    public DownloadAdView(Context context, String adId, OnAdLoadListener listener) {
        this.context = context;
        this.adId = adId;
        this.listener = listener;
        // userId and userKey are read from the manager at construction, so the manager must
        // already exist.
        cpdAd = new DalriRiaCpdAd(context,
                LYAdManagerFactory.getLYAdManager().userId, LYAdManagerFactory.getLYAdManager().userKey,
                adId, new DalriRiaCpdAd.CpdAdListener() {
            @Override
            public void onADLoaded(List<DalriRiaCpdInfo> list) {
                LYLog.d("DownloadAdView", "onADLoaded: " + list.size());
                if (DownloadAdView.this.listener != null) {
                    DownloadAdView.this.listener.onAdLoadSucceed(list);
                }
            }

            @Override
            public void onADShow() {
                LYLog.d("DownloadAdView", "onADShow");
                // Every show is reported; only the click report is limited to one.
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null) {
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_cpd, AdSlotConstants.report_show);
                }
            }

            @Override
            public void onADClicked() {
                LYLog.d("DownloadAdView", "onADClicked");
                if (DownloadAdView.this.listener != null) {
                    // The host's onClick fires on every click, apart from the one-time report.
                    DownloadAdView.this.listener.onClick();
                }
                // 点击只上报一次
                if (LYAdManagerFactory.getLYAdManager().getReportListener() != null && !clicked) {
                    // clicked is set only when a report listener exists, so clicks made before one
                    // is set do not use up the report.
                    clicked = true;
                    LYAdManagerFactory.getLYAdManager().getReportListener().onAdReport(AdSlotConstants.platform_dalriria, AdSlotConstants.type_cpd, AdSlotConstants.report_click);
                }
            }

            @Override
            public void onNoAD(int code, String msg) {
                LYLog.d("DownloadAdView", "onNoAD: " + code + "_" + msg);
                if (DownloadAdView.this.listener != null) {
                    // Only msg reaches the host; code is only logged.
                    DownloadAdView.this.listener.onAdLoadFail(msg);
                }
            }

            @Override
            public void onGDTEventStatusChanged(int status) {
                if (DownloadAdView.this.listener != null) {
                    DownloadAdView.this.listener.onGDTEventStatusChanged(status);
                }
            }
        });
    }

    public void loadAd() {
        cpdAd.loadAd();
    }

    /**
     * 开启完成任务去重，默认七天
     */
    public void setCheckRecord(boolean checkRecord) {
        cpdAd.setCheckRecord(checkRecord);
    }

    /**
     * 开启完成任务去重，自定义天数
     */
    public void setCheckRecord(boolean checkRecord, int checkDay) {
        cpdAd.setCheckRecord(checkRecord, checkDay);
    }

    /**
     * 提交已完成的任务
     */
    public void commitTask(DalriRiaCpdInfo cpdInfo) {
        cpdAd.commitTask(cpdInfo);
    }

    public void registerViewForInteraction(DalriRiaCpdInfo cpdInfo, NativeAdContainer container, ViewGroup clickView) {
        cpdAd.registerViewForInteraction(cpdInfo, container, clickView);
    }

    public interface OnAdLoadListener {
        void onAdLoadFail(String msg);

        void onAdLoadSucceed(List<DalriRiaCpdInfo> list);

        void onClick();

        void onGDTEventStatusChanged(int status);
    }
}
