package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;

import java.util.HashMap;

/**
 * Game settings: music and sound switches and an exit button. The caller sets the switches from
 * the saved settings after construction; only the user's taps reach the callback, so that setup
 * reports nothing.
 */
public class SettingDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * The caller sets this; onDismissed clears it.
     */
    public static SettingDialog instance;
    public LYSettingCallBack callback;
    public CompoundButton musicSwitch;
    public CompoundButton soundSwitch;
    public TextView exitButton;
    public TextView closeButton;
    /**
     * The saved switches, keyed "music" and "sound"; each tap updates its entry.
     */
    public HashMap<String, Boolean> settings;

    public SettingDialog(Context context, HashMap<String, Boolean> settings) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        // This keeps the caller's map itself, not a copy, so every tap's update is visible to the
        // caller.
        this.settings = settings;
        // A tap outside does nothing. The close and exit buttons are what dismiss the dialog.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View customPanel() {
        int padding = LYDeviceUtils.dip2px(mContext, 20);
        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        // The panel is at least 260 dp wide.
        panel.setMinimumWidth(LYDeviceUtils.dip2px(mContext, 260));

        TextView title = new TextView(mContext);
        title.setText("设置");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        musicSwitch = addSwitch(panel, "音乐");
        soundSwitch = addSwitch(panel, "音效");

        exitButton = addButton(panel, "退出游戏");
        closeButton = addButton(panel, "关闭");
        return panel;
    }

    public final CompoundButton addSwitch(LinearLayout panel, String text) {
        Switch view = new Switch(mContext);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(0, LYDeviceUtils.dip2px(mContext, 10), 0, LYDeviceUtils.dip2px(mContext, 10));
        // A click listener, not a checked-change listener, so setChecked called from code reaches
        // neither the map nor the callback.
        view.setOnClickListener(this);
        panel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public final TextView addButton(LinearLayout panel, String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, LYDeviceUtils.dip2px(mContext, 12), 0, LYDeviceUtils.dip2px(mContext, 12));
        view.setOnClickListener(this);
        panel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == musicSwitch) {
            // A Switch toggles before its click listener runs, so isChecked is already the new
            // state. The map is updated even when no callback is set.
            settings.put("music", musicSwitch.isChecked());
            if (callback != null) {
                callback.music(musicSwitch.isChecked());
            }
        } else if (v == soundSwitch) {
            settings.put("sound", soundSwitch.isChecked());
            if (callback != null) {
                callback.sound(soundSwitch.isChecked());
            }
        } else if (v == exitButton) {
            // The dialog is dismissed before exit is reported, so it is gone before the game acts
            // on the exit.
            dismiss();
            if (callback != null) {
                callback.exit();
            }
        } else if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }
}
