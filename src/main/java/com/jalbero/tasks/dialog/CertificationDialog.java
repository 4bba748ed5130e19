/*
 * Shows a modal real-name form and, through the static showDialog, decides whether the
 * certification prompt or the online-time health tip appears at game entry. Submitting sends a
 * CertificationRequest with the user's token. A successful bind, a skip, or a day when the form is
 * not due hands off to HealthTipsDialog.showDialog, and the flow calls onNextPage itself only when
 * that shows nothing. The same OnResultListener is passed along, so whichever dialog ends the
 * chain reports onExit or onNextPage. The once-per-day gate is stored through LYConfigUtils under
 * "authorize_tips_day".
 */
package com.jalbero.tasks.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.request.CertificationRequest;
import calmevex.util.StringUtils;

public class CertificationDialog extends LYBaseDialog implements View.OnClickListener {
    public EditText et_real_name;
    public EditText et_id_card;
    public OnResultListener onResultListener;
    public ProgressDialog progressDialog;
    public TextView btn_right;

    /**
     * Back-key and outside-touch cancellation are turned off, so the dialog closes only through
     * its two buttons, and those buttons are what call the listener.
     */
    public CertificationDialog(Context context, OnResultListener onResultListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        this.onResultListener = onResultListener;
        // setStatusBarColor exists only from API 21, so the status-bar setup is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View decorView = findViewById(R.id.root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        // btn_left submits the form. btn_right's label, and its action in onClick, depend on the
        // same real_name_authorize_status check: 2 makes it a close-game button, and any other
        // value makes it skip.
        LinearLayout llMain = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_certification, null);
        et_real_name = llMain.findViewById(R.id.et_real_name);
        et_id_card = llMain.findViewById(R.id.et_id_card);
        TextView btn_left = llMain.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = llMain.findViewById(R.id.btn_right);
        if (LYGameTaskManager.getInstance().getUserInfo().real_name_authorize_status == 2) {
            btn_right.setText("关闭游戏");
        } else {
            btn_right.setText("跳过认证");
        }
        btn_right.setOnClickListener(this);
        return llMain;
    }

    /**
     * The progress dialog covers the request, and each outcome dismisses it. On failure the form
     * stays open, so the user can correct the input and resend.
     */
    private void certification(String real_name, String id_card) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("绑定中...");
        progressDialog.show();
        CertificationRequest.Builder builder = new CertificationRequest.Builder(mContext);
        builder.token = LYGameTaskManager.getInstance().getUserInfo().token;
        builder.idCard = id_card;
        builder.realName = real_name;
        CertificationRequest request = new CertificationRequest(builder.context, builder);
        request.request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onResponse(LYBaseResponse response) {
                progressDialog.dismiss();
                if (response.isSuccess()) {
                    LYToastUtils.show(mContext, "绑定成功");
                    // On success the health tip gets the first chance. onNextPage fires here only
                    // if no tip was shown, because that tip's own button calls the listener
                    // otherwise.
                    if (!HealthTipsDialog.showDialog(mContext, onResultListener)) {
                        onResultListener.onNextPage();
                    }
                    dismiss();
                } else {
                    LYToastUtils.show(mContext, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                progressDialog.dismiss();
                LYToastUtils.show(mContext, "网络异常");
            }
        });
    }

    /**
     * Returns true when a dialog was shown, meaning the listener will be called later from that
     * dialog. False means nothing was shown and the caller must continue by itself. Users with
     * status 1 never see the form.
     */
    public static boolean showDialog(Context context, OnResultListener onResultListener) {
        if (LYGameTaskManager.getInstance().getUserInfo().real_name_authorize_status != 1) {
            int day = LYConfigUtils.getInt(context, "authorize_tips_day");
            // Server time is preferred; a 0 from getWebTime falls back to the device clock so the
            // day comparison still has a value.
            long webTime = LYGameTaskManager.getWebTime();
            if (webTime == 0) {
                webTime = System.currentTimeMillis();
            }
            int nowDay = LYDateUtils.getDay(webTime);
            // The day is stored before the form is shown, so it appears at most once per getDay
            // value even if it is never answered. For example, a stored day equal to today's goes
            // straight to the health check.
            if (nowDay != day) {
                LYConfigUtils.setInt(context, "authorize_tips_day", nowDay);
                new CertificationDialog(context, onResultListener).show();
                return true;
            }
        }
        if (HealthTipsDialog.showDialog(context, onResultListener)) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            dismiss();
            if (LYGameTaskManager.getInstance().getUserInfo().real_name_authorize_status == 2) {
                if (onResultListener != null) {
                    onResultListener.onExit();
                }
            } else {
                // Skipping follows the same hand-off as a successful bind: the health tip comes
                // first, and onNextPage is called only if none appeared.
                if (!HealthTipsDialog.showDialog(mContext, onResultListener)) {
                    if (onResultListener != null) {
                        onResultListener.onNextPage();
                    }
                }
            }
        } else if (id == R.id.btn_left) {
            String real_name = et_real_name.getText().toString();
            String id_card = et_id_card.getText().toString();
            // The only checks here are a non-empty name and an 18-character ID string. A value the
            // server rejects comes back as the response message shown in the toast.
            if (TextUtils.isEmpty(real_name)) {
                LYToastUtils.show(mContext, "姓名不能为空");
            } else if (TextUtils.isEmpty(id_card)) {
                LYToastUtils.show(mContext, "身份证号不能为空");
            } else if (id_card.length() != 18) {
                LYToastUtils.show(mContext, "身份证号格式不正确");
            } else {
                certification(real_name, id_card);
            }
        }
    }

    /**
     * Callback shared with HealthTipsDialog. onExit comes from the close-game button and the
     * minor's confirm button; onNextPage comes from skip, a successful bind, or the adult
     * acknowledgement.
     */
    public interface OnResultListener {
        void onExit();

        void onNextPage();
    }
}
