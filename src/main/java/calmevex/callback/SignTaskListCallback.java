package calmevex.callback;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.fragment.LYTaskFragment;
import com.jalbero.tasks.model.LYSignTaskGroup;

import calmevex.response.SignTaskGroupResponse;

/**
 * Receives the sign task group for the task screen, like taskui.SignTaskGroupListener. Errors and
 * empty data leave the sign-in area as it is.
 */
public class SignTaskListCallback implements LYBaseRequest.RequestListener {
    public final LYTaskFragment fragment;

    public SignTaskListCallback(LYTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {
        // The cast requires the request to parse its replies as SignTaskGroupResponse.
        SignTaskGroupResponse signTaskGroupResponse = (SignTaskGroupResponse) response;
        LYSignTaskGroup signTaskGroup = signTaskGroupResponse.getData();
        // A null group keeps the previous one and skips the redraw.
        if (signTaskGroup != null) {
            fragment.signTaskGroup = signTaskGroup;
            // The redraw runs after the assignment, so it reads the new group.
            LYTaskFragment.accessRefreshSignData(fragment);
        }
    }

    @Override
    public void onPretreatment(LYBaseResponse response) {

    }
}
