/*
 * Full-screen surprise red packet prompt, created by RewardVideoAdListener once an ad loads and
 * linked to it through the static rewardVideoView, instance and rewarded. customPanel sizes the
 * content to the device, loads a GIF and wires two buttons: one stops the sound and plays the
 * video, the other gives up. It also loads a sound into soundPool. onShow starts a wobble that
 * onDismissed cancels along with the sound. saveNextShowTime and getRemainingTime store and read a
 * 35-minute next-show moment measured against LYGameTaskManager's webTime.
 */
package calmevex.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbero.ads.view.LYRewardVideoView;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;

import java.util.HashMap;

import calmevex.util.StringUtils;

public class SurpriseRedPacketDialog extends LYBaseDialog {

   public ImageView redPacketImage;
   public ImageView redPacketButton;
   public ObjectAnimator rotateAnimator;
   public ObjectAnimator pulseAnimator;
    public static  LYRewardVideoView rewardVideoView;
    public static SurpriseRedPacketDialog instance;
    /**
     * Cleared in onAdShow and set in onVideoComplete; onAdClose commits the reward only while it
     * is true.
     */
    public static boolean rewarded;
    public HashMap<Integer, Integer> soundIds;
    public SoundPool soundPool;
    /**
     * The stream last started by playSound; 0 until then.
     */
    public int streamId;

    public SurpriseRedPacketDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar,
                Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                -1, false, R.color.black_70);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) rootView.setFitsSystemWindows(false);
        }
         setCancelableOnTouchMenuOutside(false);
         setCanceledOnTouchOutside(false);
         setCancelable(false);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_surprise_redpacket, null);
        View panelView = view.findViewById(R.id.content_view);
        // Width and height are set to the device's pixel size, so the content covers the full
        // screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.width = LYDeviceUtils.getDeviceWidth(mContext);
        layoutParams.height = LYDeviceUtils.getDeviceHeight(mContext);

        panelView.setLayoutParams(layoutParams);
        redPacketImage = view.findViewById(R.id.iv_hongbao);
        LYImageLoader.with(mContext).loadGif(R.drawable.ic_hb_surprise).into(redPacketImage);
        redPacketButton = view.findViewById(R.id.iv_hongbao_btn);
        redPacketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound stops before the video starts. With no rewardVideoView, a tap only
                // stops the sound.
                soundPool.stop(streamId);
                if (rewardVideoView != null)
                    rewardVideoView.showVideo();

            }
        });

        TextView button = view.findViewById(R.id.btn_give_up);
        TextPaint paint = button.getPaint();
        paint.setAntiAlias(true);
        // The underline marks the give-up text as a link-style option.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SurpriseRedPacketDialog.this.dismiss();
            }
        });


        // Up to 4 simultaneous streams on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SurpriseSoundLoadListener(this));
        soundIds = new HashMap<Integer, Integer>();
        // Key 1 is the only entry, mapped to the SoundPool id of the hbll clip; playSound looks
        // sounds up by this key.
        soundIds.put(1, soundPool.load(mContext, R.raw.hbll, 1));

        return view;
    }


    @Override
    public void onDismissed() {
        super.onDismissed();
        // Each animator is nulled after cancel, so a later dismissal skips it.
        if(pulseAnimator != null){
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if(rotateAnimator != null){
            rotateAnimator.cancel();
            rotateAnimator = null ;
        }
        if(soundPool != null) {
            try {
                // Errors from stopping the stream are caught and printed, so dismissal still
                // completes.
                soundPool.stop(streamId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Three swings between -5 and +5 degrees within 1200 ms, restarting until onDismissed
        // cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(redPacketButton, "rotation", 0, -5, 5, 0,-5,5,0,-5,5,0);
        rotateAnimator.setDuration(1200);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();


    }

    public static void playSound(SurpriseRedPacketDialog surpriseRedPacketDialog, int soundKey, int loop) {
        AudioManager audioManager = (AudioManager)surpriseRedPacketDialog.mContext.getSystemService(Context.AUDIO_SERVICE);
        // Stream 3 is AudioManager.STREAM_MUSIC. Example: volume 6 of max 15 gives 0.4 for both
        // channels.
        float volume = (float)audioManager.getStreamVolume(3) / (float)audioManager.getStreamMaxVolume(3);
        // loop goes straight to SoundPool, where -1 repeats forever and 0 plays once. The returned
        // stream id is kept for later stops.
        surpriseRedPacketDialog.streamId = surpriseRedPacketDialog.soundPool.play(surpriseRedPacketDialog.soundIds.get(soundKey).intValue(), volume, volume, 1, loop, 1.0F);
    }

    public static void saveNextShowTime(Context context){
          // 35 * 60 * 1000 = 2,100,000 ms after the current webTime.
          LYConfigUtils.setLong(context,"surprise_red_packet_next_time",LYGameTaskManager.getInstance().webTime+35*60*1000);
    }

    public static long getRemainingTime(Context context){
        long leftTime = LYConfigUtils.getLong(context,"surprise_red_packet_next_time")
                - (LYGameTaskManager.getInstance().webTime) ;
        // Example: 2,100,000 stored ahead and webTime advanced by 600,000 gives 1,500,000 ms. Once
        // that moment has passed, the result is 0 rather than negative.
        if(leftTime < 0){
            leftTime = 0;
        }
        return leftTime;
    }
}
