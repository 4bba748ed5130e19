/*
 * Handles a tap on the money task row. If the user's openid is empty or null, it opens WeChat
 * binding and stops; otherwise it sets the owning view's moneyTaskShown flag, opens the money task
 * dialog and commits a click event.
 */
package calmevex.taskui;

import android.text.TextUtils;
import android.view.View;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.utils.LYEventCommit;

/**
 * 现金任务主页View点击
 */
public class MoneyTaskClickListener implements View.OnClickListener {

    public final MoneyTaskView.MoneyTaskAdapter adapter;

    public MoneyTaskClickListener(MoneyTaskView.MoneyTaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(LYGameTaskManager.getInstance().getUserInfo().openid)) {
            LYGameTaskManager.getInstance().showBindingWeChat(adapter.owner.mContext);
            return;
        }
        MoneyTaskView.setMoneyTaskShown(adapter.owner, true);
        LYGameTaskManager.getInstance().showMoneyTaskDialog(adapter.owner.mContext);
        LYEventCommit.commitEvent(adapter.owner.mContext, LYEventCommit.event_main_task, "点击现金任务");
    }
}
