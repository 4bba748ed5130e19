/*
 * Small modal dialog shown after a withdrawal, which the user cannot dismiss by touch or back.
 * customPanel inflates the layout, keeps the money text view for the caller, and wires the award
 * and close buttons, both of which just dismiss. Each time it is shown, it starts loading an
 * interstitial ad and reports the display through TaskReporter.
 */
package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import calmevex.report.TaskReporter;
import calmevex.util.StringUtils;

public class WithdrawSuccessDialog extends LYBaseDialog implements View.OnClickListener {
    public TextView moneyText;
    public static WithdrawSuccessDialog instance;

    public WithdrawSuccessDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, 17, -2, -2, 1, false, R.color.translucent);
        // On API 21 and above the window draws under a transparent status bar, and the root
        // layout, if present, stops reserving system-window insets.
        if (Build.VERSION.SDK_INT >= 21) {
            StringUtils.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.transparent));

            View rootLayout = findViewById(R.id.root_layout);
            if (rootLayout != null) {
                rootLayout.setFitsSystemWindows(false);
            }
        }
        // Outside touches and back are disabled, so the two buttons are the way out.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_withdraw_succes, null);
        // The amount is not set here; whoever creates the dialog must fill this view before or
        // after showing it.
        moneyText = view.findViewById(R.id.money);
        view.findViewById(R.id.award).setOnClickListener(this);

        view.findViewById(R.id.close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Close and award act the same way; any other clicked id does nothing.
        if (id == R.id.close) {
            dismiss();
            return;
        }

        if (id == R.id.award) {
            dismiss();
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Because this runs in onShow, every show of the same instance loads another interstitial
        // and sends another report.
        LYLoadAdsUtils.getInstance().loadInterstitialAd(mContext);

        TaskReporter.reportDialogShow(mContext);
    }
}
