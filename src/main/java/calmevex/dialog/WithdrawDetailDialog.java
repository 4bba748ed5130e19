/*
 * Shows the user's withdrawal records in a pull-to-refresh, load-more list inside a non-cancelable
 * dialog that its close button dismisses. Showing the dialog calls loadRecords(false) with the
 * current page, and a pull-down first resets page to 1; either way the list is replaced. Load-more
 * first advances page and then calls loadRecords(true), which appends. loadRecords sends a paged
 * record request with the user's token, and its callbacks update the shared withdrawals list, the
 * refresh indicators and the empty view, then notify WithdrawAdapter. WithdrawAdapter renders each
 * record's amount, time and status.
 */
package calmevex.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.model.LYWithdrawalsInfo;
import com.jalbero.tasks.third.smartrefresh.SmartRefreshLayout;
import com.jalbero.tasks.third.smartrefresh.footer.ClassicsFooter;
import com.jalbero.tasks.third.smartrefresh.header.ClassicsHeader;
import com.jalbero.tasks.web.request.LYWithdrawalsRecordRequest;
import calmevex.listener.ItemListener;
import calmevex.listener.RemovalListener;
import calmevex.response.WithdrawalsListResponse;
import calmevex.util.StringUtils;
import calmevex.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailDialog extends LYBaseDialog {

    /**
     * The 1-based page sent with each request; each request asks for pageSize records.
     */
    public int page = 1;
    public int pageSize = 10;
    public TextView emptyView;
    /**
     * Shared with WithdrawAdapter, which reads it by position; it is changed only inside
     * loadRecords.
     */
    public List<LYWithdrawalsInfo> withdrawals = new ArrayList<LYWithdrawalsInfo>();
    public WithdrawAdapter adapter;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public static WithdrawDetailDialog instance;
    public WithdrawDetailDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, flag,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View rootView = findViewById(R.id.root_layout);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * No request is sent when the user is not logged in. A failed load-more rolls page back: if
     * page 2 fails, page returns to 1, and the next load-more asks for page 2 again.
     */
    public final void loadRecords(boolean isLoadMore) {
        if (!LYGameTaskManager.getInstance().getUserInfo().isLogin) {
            return ;
        }
        LYWithdrawalsRecordRequest.Basic basic = new LYWithdrawalsRecordRequest.Basic(mContext);
        basic.token = LYGameTaskManager.getInstance().getUserInfo().token;
        basic.page = page;
        basic.size = pageSize;
        new LYWithdrawalsRecordRequest(basic.mContext, basic).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {

            }

            @Override
            public void onError(Exception e) {
                // The two-argument finish calls end the indicator after 2000 ms and mark it as
                // failed.
                if (isLoadMore) {
                    page--;
                    refreshLayout.finishLoadMore(2000, false);
                } else {
                    refreshLayout.finishRefresh(2000, false);
                }
            }

            @Override
            public void onResponse(LYBaseResponse response) {
                // A successful response is cast to WithdrawalsListResponse, the type this request
                // is expected to yield.
                if (response.isSuccess()) {
                    WithdrawalsListResponse withdrawalsListResponse = (WithdrawalsListResponse) response;
                    List<LYWithdrawalsInfo> listData = withdrawalsListResponse.getListData();
                    // For a non-empty page, load-more appends, while refresh clears the
                    // no-more-data state and replaces the whole list.
                    if (listData.size() > 0) {
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore(2000);
                            withdrawals.addAll(listData);
                        } else {
                            refreshLayout.finishRefresh(2000);
                            refreshLayout.resetNoMoreData();
                            withdrawals.clear();
                            withdrawals.addAll(listData);
                        }
                    } else {
                        // An empty first page hides the list and shows emptyView; an empty later
                        // page during load-more marks the footer as having no more data.
                        if (page == 1) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            if (isLoadMore) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                } else {
                    // A server-side failure is handled like onError, including the page rollback
                    // on load-more.
                    if (isLoadMore) {
                        page--;
                        refreshLayout.finishLoadMore(2000, false);
                    } else {
                        refreshLayout.finishRefresh(2000, false);
                    }
                }
                // The adapter is notified after every response, whether it succeeded or not.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public View customPanel() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_dialog_withdraw_detail, null, false);
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        emptyView= inflate.findViewById(R.id.empty);
        refreshLayout = inflate.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Pull-to-refresh restarts from page 1, and loadRecords(false) then replaces the list.
        refreshLayout.setOnRefreshListener(new RemovalListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadRecords(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new ItemListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is increased before the request and is rolled back if the load fails.
                page++;
                loadRecords(true);
            }
        });
        recyclerView = inflate.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical linear layout stacks one record per row.
        recyclerView.setLayoutManager(manager);
        adapter = new WithdrawAdapter();
        recyclerView.setAdapter(adapter);
        return inflate;
    }


    @Override
    public void onShow() {
        super.onShow();
        // Every show reloads with the current page value and replaces the list.
        loadRecords(false);
    }

    /**
     * Reads withdrawals directly by position; the list only changes in loadRecords, which notifies
     * the adapter afterward.
     */
    public class WithdrawAdapter extends RecyclerView.Adapter {
        public final WithdrawDetailDialog dialog = WithdrawDetailDialog.this;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.ly_item_withdraw_detail, parent, false);
            return new WithdrawItemHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WithdrawItemHolder itemHolder = (WithdrawItemHolder) holder;
            // Each row shows the fee with a 元 suffix and the ctime string as given.
            itemHolder.feeView.setText(StringUtils.newBuilder("提现金额：").append(withdrawals.get(position).fee).append("元").toString());
            itemHolder.timeView.setText(withdrawals.get(position).ctime);
            // Holders are recycled, so the click listener is cleared first; only status 2 rows set
            // a new one.
            itemHolder.itemView.setOnClickListener(null);
            // Status 1 reads as arrived in green; 2 shows the reason in red (blank if empty) and
            // opens ReasonClickListener on tap; 3 reads as under review in grey.
            switch (withdrawals.get(position).status) {
                case 1:
                    itemHolder.statusView.setText("已到账");
                    itemHolder.statusView.setTextColor(Color.parseColor("#68C92F"));
                    break;
                case 2:
                    itemHolder.statusView.setText(TextUtils.isEmpty(withdrawals.get(position).reason) ? "" : withdrawals.get(position).reason);
                    itemHolder.statusView.setTextColor(Color.parseColor("#FF1000"));
                    itemHolder.itemView.setOnClickListener(new ReasonClickListener(this, position));
                    break;
                case 3:
                    itemHolder.statusView.setText("审核中");
                    itemHolder.statusView.setTextColor(Color.parseColor("#999999"));
                    break;
            }


        }

        @Override
        public int getItemCount() {
            return withdrawals.size();
        }

        public class WithdrawItemHolder extends RecyclerView.ViewHolder {


            public TextView feeView;
            public TextView statusView;
            public TextView timeView;

            /**
             * The three text views are looked up once per holder, so binding does not search the
             * view tree again.
             */
            public WithdrawItemHolder(View itemView) {
                super(itemView);
                feeView = itemView.findViewById(R.id.fee);
                statusView = itemView.findViewById(R.id.status);
                timeView = itemView.findViewById(R.id.ctime);
            }
        }

    }

}
