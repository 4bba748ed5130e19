package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import calmevex.report.TaskReporter;
import calmevex.util.StringUtils;

/**
 * Non-cancelable dialog shown after a successful withdrawal.
 */
public class WithdrawSuccessDialog extends LYBaseDialog implements View.OnClickListener {
    public TextView moneyText;
    public static WithdrawSuccessDialog instance;

    public WithdrawSuccessDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -2, -2, 1, false, R.color.translucent);
        // Lays the window out under the status bar with a transparent status bar color;
        // setStatusBarColor requires API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            int ly_black = R.color.transparent;
            Window dialogWindow = getWindow();
            int flagLayoutNoLimits = 67108864;
            int sysUiFLayoutStable = 1280;
            int sysUiF = Integer.MIN_VALUE;
            StringUtils.applyWindowFlags(dialogWindow, flagLayoutNoLimits, sysUiFLayoutStable, sysUiF);
            Window window2 = getWindow();
            int color = mContext.getResources().getColor(ly_black);
            window2.setStatusBarColor(color);

            // Turned off so the content is not pushed below the status bar.
            View decorView_fitsSystemWindows = findViewById(R.id.root_layout);
            if (decorView_fitsSystemWindows != null) {
                decorView_fitsSystemWindows.setFitsSystemWindows(false);
            }
        }
        boolean cancelable = false;
        // Back and outside touches are both disabled, so only the close and award buttons dismiss
        // it.
        setCancelableOnTouchMenuOutside(cancelable);

        boolean cancelableOutSide = false;
        setCanceledOnTouchOutside(cancelableOutSide);

        boolean cancelable2 = false;
        setCancelable(cancelable2);
    }

    @Override
    public View customPanel() {
        Context ctx = mContext;
        int inflater = R.layout.ly_dialog_withdraw_succes;
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view = layoutInflater.inflate(inflater, null);
        int money = R.id.money;
        View viewEmeSystemProperties_moneyText = view.findViewById(money);
        moneyText = (TextView) viewEmeSystemProperties_moneyText;
        int closeActivity = R.id.award;
        view.findViewById(closeActivity).setOnClickListener(this);

        int ivClose = R.id.close;
        view.findViewById(ivClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int close = R.id.close;

        // Both buttons only dismiss the dialog.
        if (id == close) {
            dismiss();
            return;
        }

        int award = R.id.award;
        if (id == award) {
            dismiss();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        LYLoadAdsUtils loadAdsUtils = LYLoadAdsUtils.getInstance();
        Context ctx = mContext;
        // An interstitial ad load begins each time the dialog shows.
        loadAdsUtils.loadInterstitialAd(ctx);

        Context ctx_2 = mContext;
        TaskReporter.reportDialogShow(ctx_2);
    }
}
