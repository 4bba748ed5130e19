/*
 * Receives the daily sign task group request for a DailySignDialog: it stores the returned group
 * on the dialog and, only when it is non-null, binds it and updates the day text. Errors and
 * pretreatment are ignored.
 */
package calmevex.dialog;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYSignTaskGroup;

import calmevex.response.SignTaskGroupResponse;

/**
 * 每日签到任务
 */
public class SignTaskRequestListener implements LYBaseRequest.RequestListener {

    public final DailySignDialog owner;

    public SignTaskRequestListener(DailySignDialog instance) {
        this.owner = instance;
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The cast assumes the request was built to return a SignTaskGroupResponse.
        SignTaskGroupResponse lyBaseResponse = (SignTaskGroupResponse) response;
        owner.signGroup = lyBaseResponse.getData();
        if (owner.signGroup != null) {
            owner.bindSignData();
            owner.updateSignDayText();
        }
    }
}
