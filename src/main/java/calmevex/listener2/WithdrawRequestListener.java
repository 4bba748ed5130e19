/*
 * Listener for the withdrawal-privilege request sent from LYCpdTaskActivity. onError and
 * onResponse both dismiss the activity's progress dialog first. A network error shows a retry
 * toast. A successful response increments the user's extra_withdrawals, sets the activity result,
 * shows a toast and marks the reward unlocked. Any other response shows the server's message.
 * onPretreatment does nothing.
 */
package calmevex.listener2;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.activity.LYCpdTaskActivity;
import com.jalbero.tasks.utils.LYToastUtils;

public class WithdrawRequestListener implements LYBaseRequest.RequestListener
{
    public final LYCpdTaskActivity activity;

    public WithdrawRequestListener(LYCpdTaskActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onError(Exception e)
    {
        activity.progressDialog.dismiss();
        LYToastUtils.show(activity.context, "网络异常，请重试");
    }

    @Override
    public void onPretreatment(LYBaseResponse response)
    {
    }

    @Override
    public void onResponse(LYBaseResponse response)
    {
        activity.progressDialog.dismiss();

        if (response.isSuccess()) {
            // Increments the local user info counter only after the server reports success.
            LYGameTaskManager.getInstance().getUserInfo().extra_withdrawals++;
            // -1 equals Activity.RESULT_OK, which the activity returns to its caller.
            activity.setResult(-1);
            LYToastUtils.show(activity.context, "提现特权已解锁");
            LYCpdTaskActivity.setRewardUnlocked(activity, true);
        } else {
            LYToastUtils.show(activity.context, response.getMsg());
        }
    }
}
