/*
 * Handles a tap on a day cell of DailySignDialog's sign-in list. It acts only while the dialog's
 * signStatus is 0 and the tapped cell is selected. It also needs allTasksDone, a bound WeChat
 * openid and no cheat detected. It then shows a blocking progress dialog, reports tasks and sends
 * GameSignInRequest with the user's token. SignInRequestListener gets the dialog and the day's
 * money to finish the flow.
 */
package calmevex.dialog;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYSignDay;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.files.CheatChecker;
import calmevex.report.TaskReporter;
import calmevex.request.GameSignInRequest;

//签到
public class SignInClickListener implements View.OnClickListener {
    public final DailySignDialog.SignDayAdapter holder;
    public final DailySignDialog.SignDayAdapter.SignDayHolder itemHolder;
    public final LYSignDay signDay;

    public SignInClickListener(DailySignDialog.SignDayAdapter adapter, DailySignDialog.SignDayAdapter.SignDayHolder dayHolder, LYSignDay day) {
        this.holder = adapter;
        this.itemHolder = dayHolder;
        this.signDay = day;
    }

    @Override
    public void onClick(View view) {
        //未签到 可签到状态
        if (this.holder.dialog.signGroup.signStatus == 0 && this.itemHolder.contentView.isSelected()) {
            if (this.holder.dialog.allTasksDone) {
                //未绑定微信 显示绑定弹窗
                if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
                    LYGameTaskManager.getInstance().showBindingWeChat(this.holder.dialog.mContext);
                    return;
                }

                LYEventCommit.commitEvent(this.holder.dialog.mContext, LYEventCommit.event_qiandao, "点击_签到_已完成任务");
                DailySignDialog dialog = this.holder.dialog;
                String money = this.signDay.money;

                //检测作弊
                boolean isCheat = CheatChecker.detectCheat(dialog.mContext);
                // A detected cheat shows a toast and ends the flow before any request or progress
                // dialog.
                if (isCheat) {
                    LYToastUtils.show(this.holder.dialog.mContext, "设备异常");
                } else {
                    dialog.progressDialog = new ProgressDialog(dialog.mContext);
                    dialog.progressDialog.setMessage("签到中");
                    // The progress dialog cannot be cancelled, so it stays up until
                    // SignInRequestListener closes it.
                    dialog.progressDialog.setCancelable(false);
                    dialog.progressDialog.show();

                    // The task report is sent before the sign-in request on every attempt that
                    // reaches this point.
                    TaskReporter.report(dialog.mContext);

                    GameSignInRequest.Default request = new GameSignInRequest.Default(dialog.mContext);
                    request.token = LYGameTaskManager.getInstance().getUserInfo().token;
                    // The request is sent as a copy of the configured Default, which carries the
                    // token.
                    GameSignInRequest signInRequest = request.copy();
                    signInRequest.request(new SignInRequestListener(dialog, money));
                }
            } else {
                LYEventCommit.commitEvent(this.holder.dialog.mContext, LYEventCommit.event_qiandao, "点击_签到_未完成任务");
                LYToastUtils.show(this.holder.dialog.mContext, "请先完成今日任务，签到完成现金直接到账到微信");
            }
        }

    }
}
