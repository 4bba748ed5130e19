/*
 * Receives the sign task group fetched by DailySignView.updateView and renders it.
 */
package calmevex.taskui;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.model.LYSignTaskGroup;

import calmevex.response.SignTaskGroupResponse;

public class SignTaskGroupListener implements LYBaseRequest.RequestListener {

    public final DailySignView owner;

    public SignTaskGroupListener(DailySignView owner) {
        this.owner = owner;
    }

    /**
     * Errors are ignored, leaving the view without sign data until updateView runs again.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        SignTaskGroupResponse signTaskGroupResponse = (SignTaskGroupResponse) response;
        // The group is stored on the view only, not on LYGameTaskManager, so a later updateView
        // fetches it again; null data leaves the UI unchanged.
        owner.signTaskGroup = signTaskGroupResponse.getData();
        if (owner.signTaskGroup != null)
            owner.updateSignTaskUI();
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }
}
