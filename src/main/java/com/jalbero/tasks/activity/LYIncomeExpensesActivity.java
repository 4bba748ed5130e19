/*
 * Lists the user's coin records page by page in a RecyclerView inside a SmartRefreshLayout, with
 * pull-to-refresh off and load-more on. loadData requests page pageIndex of pageSize items with
 * the user's token. The loading flag keeps to one request at a time, and a non-empty success
 * appends the items to the adapter and advances pageIndex. updateEmptyView and showLoadError clear
 * loading. With no items they show the empty or error page; otherwise they end the load-more
 * state. The retry button leads back through invoke into loadData.
 */
package com.jalbero.tasks.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.base.utils.LYDateUtils;
import com.jalbero.base.utils.LYLog;
import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragmentActivity;
import com.jalbero.tasks.model.LYCoinItem;
import com.jalbero.tasks.third.smartrefresh.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import calmevex.adapter.CoinRecordAdapter;
import calmevex.files.ActionCallback;
import calmevex.files.CallbackClickListener;
import calmevex.listener.ItemListener;
import calmevex.api.RefreshLayout;
import calmevex.report.TaskReporter;
import calmevex.request.CoinRecordRequest;
import calmevex.response.CoinItemListResponse;

/**
 * 金币明细页
 */
public class LYIncomeExpensesActivity extends LYBaseFragmentActivity implements ActionCallback {
    public SmartRefreshLayout refreshLayout;
    public ProgressBar loadingBar;
    public CoinRecordAdapter adapter;
    /**
     * loading is true from the start of a request until an empty, success or error path clears it.
     * pageIndex is the next 1-based page to fetch.
     */
    public boolean loading;
    public int pageIndex = 1;
    public int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_income_expenses);
        TaskReporter.initTitleBar(activity, "金币明细");
        setStatusBarColor(getResources().getColor(R.color.red));
        setRootBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void initViewAndEvent() {
        loadingBar = findViewById(R.id.loading_progressbar);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        RecyclerView rvGoldRecord = findViewById(R.id.rv_gold_record);
        rvGoldRecord.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvGoldRecord.setLayoutManager(layoutManager);
        adapter = new CoinRecordAdapter(context, R.layout.ly_item_gold_record, new ArrayList<LYCoinItem>());
        rvGoldRecord.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(new ItemListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LYLog.d(className, "onLoadMore");
                loadData();
            }
        });
        loadData();
    }

    @Override
    public void invoke() {
        loadingBar.setVisibility(View.VISIBLE);
        View errorPage = activity.findViewById(R.id.ll_error_page_layout);
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
        if (!loading) {
            loadData();
        }
    }

    public final void loadData() {

        // A logged-out user gets the empty view and no request is made.
        if (!LYGameTaskManager.getInstance().getUserInfo().isLogin) { // 未登陆状态检查
            updateEmptyView();
            return;
        }
        // Load-more and retry can fire while a page is in flight, so duplicate requests are
        // dropped here.
        if (loading) {
            return;
        }
        loading = true;
        CoinRecordRequest.Default request = new CoinRecordRequest.Default(context);
        request.token = LYGameTaskManager.getInstance().getUserInfo().token;
        request.page = pageIndex;
        request.size = pageSize;
        new CoinRecordRequest(request.context, request).request(new LYBaseRequest.RequestListener() {
            @Override
            public void onPretreatment(LYBaseResponse response) {
                if (response.isSuccess()) {
                    List<LYCoinItem> coinItems = ((CoinItemListResponse) response).getListData();
                    for (int i = 0; i < coinItems.size(); i++) {
                        LYCoinItem coinItem = coinItems.get(i);
                        // ctime is converted in place from seconds to milliseconds (12 becomes
                        // 12000) before date and group are formatted from it.
                        coinItem.ctime *= 1000;
                        coinItem.date = LYDateUtils.parseLongTime1(coinItem.ctime);
                        coinItem.group = LYDateUtils.parseYearMonthDayCN(coinItem.ctime);
                    }
                }
            }

            @Override
            public void onResponse(LYBaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    List<LYCoinItem> coinItems = ((CoinItemListResponse) baseResponse).getListData();
                    if (coinItems.size() > 0) {
                        // pageIndex advances only on a non-empty page. After an error the same
                        // page is requested again on the next load-more.
                        pageIndex++;
                        loadingBar.setVisibility(View.GONE);
                        loading = false;
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.finishLoadMore();
                        adapter.coins.addAll(coinItems);
                        adapter.notifyDataSetChanged();
                        // A short page means it was the last one. For example, 7 items against a
                        // pageSize of 20 makes updateEmptyView mark no more data, since the
                        // adapter is no longer empty.
                        if (coinItems.size() < pageSize) {
                            updateEmptyView();
                        }
                    } else {
                        // 没有更多数据
                        updateEmptyView();
                    }
                } else {
                    // 出现数据加载错误
                    showLoadError();

                }

            }

            @Override
            public void onError(Exception e) {
                showLoadError();
            }
        });
    }

    /**
     * With no items, it hides the list and shows the empty page. Otherwise
     * finishLoadMoreWithNoMoreData stops further load-more attempts.
     */
    public final void updateEmptyView() {
        loadingBar.setVisibility(View.GONE);
        loading = false;
        if (adapter.getItemCount() == 0) {
            refreshLayout.finishLoadMore();
            refreshLayout.setVisibility(View.GONE);
            int emptyIcon = R.drawable.ic_details_empty;
            View emptyView = activity.findViewById(R.id.ll_empty_page_layout);
            emptyView.setVisibility(View.VISIBLE);
            ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(emptyIcon);
            if (!TextUtils.isEmpty("暂无记录")) {
                ((TextView) emptyView.findViewById(R.id.tv_empty_content)).setText("暂无记录");
            }
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * If records are already listed, a failure only ends the load-more spinner and keeps the list.
     * The error page with its retry button appears only when nothing has loaded.
     */
    public void showLoadError() {
        loadingBar.setVisibility(View.GONE);
        loading = false;
        refreshLayout.finishLoadMore();
        if (adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            View errorView = activity.findViewById(R.id.ll_error_page_layout);
            errorView.setVisibility(View.VISIBLE);
            errorView.findViewById(R.id.btn_retry).setOnClickListener(new CallbackClickListener(this));
        }
    }
}
