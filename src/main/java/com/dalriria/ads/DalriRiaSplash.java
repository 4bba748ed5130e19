/*
 * Loads a splash ad in two stages. loadAd arms a 5000 ms timeout on the handler and starts a
 * thread that resolves the slot into a position id. The thread then sends the handler message 1 on
 * success or message 0 when the lookup returns null. Message 1 runs loadAD, which shows the ad in
 * the stored container and forwards each callback to the caller's listener. Message 0 marks the
 * instance as failed and reports onNoAD.
 */
package com.dalriria.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.adbuilder.ADSplashImage;
import com.tencent.ep.shanhuad.adpublic.adbuilder.SplashAdListener;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tmsdk.module.coin.AdConfig;
import com.tmsdk.module.coin.AdConfigManager;
import com.tmsdk.module.coin.AdRequestData;

public class DalriRiaSplash {
    public Activity mActivity;
    /**
     * Parsed from the constructor string, then replaced by the resolved positionId, so a later
     * loadAd call starts its lookup from that id.
     */
    public int slotId;
    public SplashADListener splashADListener;
    public ViewGroup adContainer;

    // what 0: fetching the ad position timed out; what 1: position resolved, load the ad
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Set before reporting so that a success message arriving after the timeout is
                    // dropped at the check below.
                    error = true;
                    splashADListener.onNoAD(500, "获取广告位超时");
                    break;
                case 1:
                    if (!error) {
                        loadAD();

                    }
                    break;
            }
        }
    };
    public DalriRiaSplash(Activity activity, String slotId, SplashADListener splashADListener) {
        this.mActivity = activity;
        // Throws NumberFormatException when the slot string is not a decimal integer.
        this.slotId = Integer.parseInt(slotId);
        this.splashADListener = splashADListener;
    }

    /**
     * Runs only from message 1, after loadAd has stored adContainer, and requests a 720 by 1080 ad
     * for the resolved slotId.
     */
    private void loadAD() {


        new ADSplashImage(mActivity).load(new SplashAdListener() {
            @Override
            public void onADClicked() {
                splashADListener.onADClicked();
            }

            @Override
            public void onADDismissed() {
                splashADListener.onADDismissed();
            }

            @Override
            public void onADExposure() {
                splashADListener.onADExposure();
            }

            @Override
            public void onADPresent() {
                splashADListener.onADPresent();
            }

            @Override
            public void onADTick(long l) {
                splashADListener.onADTick(l);
            }

            @Override
            public void onAdError(ADError adError) {
                // SDK errors reach the caller as onNoAD with the SDK's own code and message.
                splashADListener.onNoAD(adError.code, adError.msg);
            }
        }, new AdID(slotId, 720, 1080), adContainer, null);

    }

    /**
     * Only the timeout branch sets this flag, and once it is true the handler skips loadAD.
     */
    public boolean error;
    public void loadAd(ViewGroup container) {
        adContainer = container;
        // Clears a timer left by an earlier call, so only one timeout is pending.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 5000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle mBundle = new Bundle();
                AdRequestData adRequestData = AdConfigManager.getSimplePositionAdConfig(AdConfigManager.checkParam(new AdConfig(slotId, mBundle), 5000));
                if (adRequestData != null) {
                    slotId = adRequestData.positionId;
                    // Cancelling the timer first means a lookup that finishes within 5000 ms never
                    // reports the timeout.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(1);
                } else {
                    // A null lookup fails at once through message 0 instead of waiting out the
                    // timer.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessage(0);

                }
            }
        }).start();

    }

    public interface SplashADListener {
        /**
         * 广告加载完成，准备开始展示
         */
        void onADPresent();

        /**
         * 倒计时
         * @param ms
         */
        void onADTick(long ms);

        /**
         * 展示结束
         */
        void onADDismissed();

        /**
         * 返回无广告
         * @param code
         * @param msg
         */
        void onNoAD(int code, String msg);

        /**
         * 广告点击
         */
        void onADClicked();

        /**
         * 广告曝光
         */
        void onADExposure();
    }
}
