/*
 * Handles the sign-in request's answer for SignInDialog2. On success it marks the user signed,
 * adds one sign day and sets the coin balance from the response. It adds the local reward to
 * today's coins, broadcasts the coin and sign-day updates, refreshes the dialog's state and days,
 * and shows the coin reward dialog. Failures only show a toast.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYToastUtils;

import calmevex.response.CoinResponse2;
import calmevex.util.StringUtils;

public class SignInRequestListener2 implements LYBaseRequest.RequestListener {

	public final SignInDialog2 owner;
	public final int rewardAmount;

	public SignInRequestListener2(SignInDialog2 outer, int coin) {
		this.owner = outer;
		this.rewardAmount = coin;
	}

	@Override
	public void onPretreatment(LYBaseResponse response) {

	}

	@Override
	public void onResponse(LYBaseResponse response) {
		if (response.isSuccess()) {
			CoinResponse2 rsp = (CoinResponse2) response;
			LYGameTaskManager.getInstance().getUserInfo().signStatus = 1;
			LYGameTaskManager.getInstance().getUserInfo().signDay = LYGameTaskManager.getInstance().getUserInfo().signDay + 1;
			// The balance is replaced with the server's total, while todayCoin is increased by the
			// locally known rewardAmount.
			LYGameTaskManager.getInstance().getUserInfo().coin = rsp.getData();
			LYGameTaskManager.getInstance().getUserInfo().todayCoin += rewardAmount;
			StringUtils.sendBroadcast("UPDATE_COIN", owner.mContext);
			StringUtils.sendBroadcast("ACTION_UPDATE_SIGN_DAY_LIST", owner.mContext);
			SignInDialog2.refreshState(owner);
			owner.loadSignDays();
			LYGameTaskManager.getInstance().showCoinRewardDialog(owner.mContext, rewardAmount);
		} else {
			LYToastUtils.show(owner.mContext, response.getMsg());
		}
	}

	@Override
	public void onError(Exception msg) {
		LYToastUtils.show(owner.mContext, "签到失败,请检查网络后重试");
	}

}
