package calmevex.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.base.utils.LYDeviceUtils;
import com.jalbero.base.utils.LYImageLoader;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYInviteTaskInfo;
import com.jalbero.tasks.model.LYInviteUserInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.List;

import calmevex.request.InviteInfoRequest;
import calmevex.response.InviteInfoResponse;
import calmevex.util.StringUtils;

/**
 * 邀请好友: the user's code, then the invite tasks with their rewards and progress and the
 * invited users from invite-info. While the dialog is open, the static instance points to it.
 */
public class InvitationDialog extends LYBaseDialog implements View.OnClickListener {
    /**
     * open() sets this and onDismissed clears it.
     */
    public static InvitationDialog instance;

    /**
     * Passed on from the invite entrance (its newUser): closing then leads on as the entrance's
     * own close does.
     */
    public boolean showExit;
    public TextView codeText;
    public LinearLayout taskContainer;
    public LinearLayout userContainer;
    public View emptyView;

    public InvitationDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            // The root layout may not be found at this point, hence the null check.
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        // Every outside and back cancel is off, so the close button is the only way out. That
        // button is also what runs the showExit hand-off.
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The request starts in the constructor, so it is already running before open() sets
        // showExit and shows the dialog.
        loadInviteInfo();
    }

    @Override
    public View customPanel() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_invitation, null);
        inflate.findViewById(R.id.close).setOnClickListener(this);
        codeText = inflate.findViewById(R.id.user_code);
        taskContainer = inflate.findViewById(R.id.task_list);
        userContainer = inflate.findViewById(R.id.user_list);
        emptyView = inflate.findViewById(R.id.empty_view);
        // The label is built once, when the panel is created.
        codeText.setText(StringUtils.newBuilder("我的邀请码：").append(LYGameTaskManager.getInstance().getUserInfo().user_code).toString());
        return inflate;
    }

    public final void loadInviteInfo() {
        InviteInfoRequest.Default request = new InviteInfoRequest.Default(mContext);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        new InviteInfoRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                if (response.isSuccess()) {
                    bindInviteInfo((InviteInfoResponse) response);
                } else {
                    // A failed response leaves both lists as they were and only shows the message.
                    LYToastUtils.show(mContext, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                LYToastUtils.show(mContext, "网络异常");
            }
        });
    }

    /**
     * A task's progress is the number of invited users, up to its max; for example 1 invited
     * user shows 1/3 on a task of 3.
     */
    public final void bindInviteInfo(InviteInfoResponse response) {
        // A null user list counts as 0 invited users.
        List<LYInviteUserInfo> users = response.getListData();
        int invited = users == null ? 0 : users.size();
        // Both containers are cleared before filling, so a second bind does not duplicate rows.
        taskContainer.removeAllViews();
        if (response.taskList != null) {
            for (LYInviteTaskInfo info : response.taskList) {
                // is_money 1 means yuan; any other value means coins. For example, a reward of 2
                // and a total of 6 with is_money 1 reads "每位2元，共6元".
                String unit = info.is_money == 1 ? "元" : "金币";
                // Progress is capped at task_max, so 5 invited users on a task of 3 still shows
                // 3/3.
                StringBuilder sb = StringUtils.newBuilder(info.task_name)
                        .append("  每位").append(info.task_reward).append(unit)
                        .append("，共").append(info.task_reward_total).append(unit)
                        .append("  ").append(Math.min(invited, info.task_max)).append("/").append(info.task_max);
                // The completed mark follows the server's flag, not the count.
                if (info.user_task_status) {
                    sb.append(" 已完成");
                }
                addText(taskContainer, sb.toString());
            }
        }
        userContainer.removeAllViews();
        // invited > 0 implies users is not null, so the loop is safe to enter.
        if (invited > 0) {
            for (LYInviteUserInfo info : users) {
                LinearLayout row = new LinearLayout(mContext);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView avatar = new ImageView(mContext);
                // The default avatar is set first, so the view has an image before the loader
                // fills it.
                avatar.setImageResource(R.drawable.avatar_default);
                LYImageLoader.with(mContext).load(info.avatar).setRoundedCorners(500).into(avatar);
                // Avatars are 32 dp squares.
                int size = LYDeviceUtils.dip2px(mContext, 32);
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
                addText(row, StringUtils.newBuilder(info.user_name).append("  ").append(info.update_time).toString());
                userContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // The empty view depends only on the invited users. It shows even when there are tasks.
        emptyView.setVisibility(invited > 0 ? View.GONE : View.VISIBLE);
    }

    public final TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextSize(14);
        view.setTextColor(mContext.getResources().getColor(R.color.primary_textcolor));
        // 8 dp padding on the left and 6 dp above and below.
        view.setPadding(LYDeviceUtils.dip2px(mContext, 8), LYDeviceUtils.dip2px(mContext, 6), 0, LYDeviceUtils.dip2px(mContext, 6));
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            // Dismissing first clears the static instance before the next popup is opened.
            dismiss();
            if (showExit) {
                // Leads on as the entrance's close does; the entrance itself is not shown again.
                InviteEntranceDialog entrance = new InviteEntranceDialog(mContext);
                entrance.newUser = true;
                entrance.showNextPopup();
            }
        }
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        instance = null;
    }

    /**
     * Only one instance is kept at a time, and any previous dialog is dismissed first.
     */
    public static void open(Context context, boolean showExit) {
        // instance is reassigned only after the old dialog's dismiss has been called.
        if (instance != null) {
            instance.dismiss();
        }
        instance = new InvitationDialog(context);
        // showExit is set after construction, so the constructor and the load it starts never see
        // it.
        instance.showExit = showExit;
        instance.show();
    }
}
