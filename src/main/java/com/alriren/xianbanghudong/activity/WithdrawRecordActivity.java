/*
 * Lists the user's withdrawal records; the withdrawal screen's toolbar button opens it. Records
 * load on open and on pull-to-refresh, which first resets the paging state and empties the list.
 * Each success appends the server's records and hands the list to WithdrawRecordAdapter. The
 * adapter gets a handler whose message what 1 asks for more, and the load-more gesture uses the
 * same hasMore and loading guard. Because one answer carries every record, hasMore turns false
 * after the first success, and later load-more attempts just end the gesture.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.WithdrawRecordAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.WithdrawRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WithdrawRecordActivity extends BaseActivity {
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private int pageIndex = 1;
    private boolean hasMore = true;
    private boolean loading = false;
    private WithdrawRecordAdapter adapter;
    private ArrayList<WithdrawRecord> records;
    /**
     * Static handler that holds the activity weakly, so pending messages don't keep it alive after
     * it closes.
     */
    private final LoadMoreHandler handler = new LoadMoreHandler(this);

    private static class LoadMoreHandler extends Handler {
        private final WeakReference<WithdrawRecordActivity> activityRef;

        public LoadMoreHandler(WithdrawRecordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WithdrawRecordActivity activity = activityRef.get();
            if (msg.what == 1) {//load more
                if (activity.hasMore && !activity.loading) {
                    activity.loadRecords();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        records = new ArrayList<>();
        adapter = new WithdrawRecordAdapter(this, handler, records);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore && !loading) {
                    loadRecords();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadRecords();
            }
        });
        loadRecords();
    }

    /**
     * Unlike the deposit screen, this also resets loading, so a refresh always clears that guard
     * before the new request.
     */
    private void resetPaging() {
        this.pageIndex = 1;
        this.hasMore = true;
        this.loading = false;
        this.records.clear();
    }

    /**
     * Asks for every withdrawal record of the current user id. A failed request shows nothing and
     * keeps whatever the list already held.
     */
    private void loadRecords() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                ApiResponse<ArrayList<WithdrawRecord>> apiResponse = (ApiResponse<ArrayList<WithdrawRecord>>) data;
                // the records come in one answer, so there is no next page
                hasMore = false;
                records.addAll(apiResponse.getData());
                adapter.setRecords(records);
            }

            @Override
            public void onFailure(String msg, Throwable t) {

            }
        }, new TypeToken<ApiResponse<ArrayList<WithdrawRecord>>>() {
        }.getType(), refresh_srl, false)
                .getWithdrawRecords(WithdrawRecordActivity.this.getUserInfo().getId());
    }
}
