/*
 * Lists the user's deposit records with pull-to-refresh. The first load starts in init; a refresh
 * empties the list and loads again. Each successful answer appends its records to the list handed
 * to DepositAdapter and passes that list back through setDeposits. The load-more gesture is
 * switched off, and the adapter gets a handler that can ask for more with message what 1. That
 * request runs only while hasMore is true and loading is false; after the first success hasMore is
 * false, so such requests do nothing until a refresh.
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
import com.alriren.xianbanghudong.adapter.DepositAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.DepositRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WithdrawDepositActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.record_rv)
    RecyclerView record_rv;
    private int pageIndex = 1;
    private boolean hasMore = true;
    private boolean loading = false;
    private String categoryId = "", keyword = "";
    private DepositAdapter adapter;
    private ArrayList<DepositRecord> deposits;

    /**
     * Handed to the adapter. It is static and holds the activity through a weak reference, so
     * queued messages don't keep a closed activity in memory.
     */
    private final LoadMoreHandler handler = new LoadMoreHandler(this);

    private static class LoadMoreHandler extends Handler {
        private final WeakReference<WithdrawDepositActivity> activityRef;

        public LoadMoreHandler(WithdrawDepositActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WithdrawDepositActivity activity = activityRef.get();
            if (msg.what == 1) {//load more
                if (activity.hasMore && !activity.loading) {
                    activity.loadDeposits();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        deposits=new ArrayList<>();
        adapter = new DepositAdapter(this, handler, deposits);
        record_rv.setLayoutManager(new LinearLayoutManager(this));
        record_rv.setAdapter(adapter);
        // Only pull-to-refresh is offered; the onLoadmore branch below still keeps the hasMore and
        // loading guard.
        refresh_srl.setEnableLoadmore(false);
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore && !loading) {
                    loadDeposits();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadDeposits();
            }
        });
        // The first page loads right away.
        loadDeposits();
    }

    /**
     * Clearing first matters because loadDeposits appends: without it, a refresh would show every
     * record twice.
     */
    private void resetPaging() {
        this.pageIndex = 1;
        this.hasMore = true;
        this.deposits.clear();
    }

    /**
     * Requests every deposit for the current user id in one call and passes refresh_srl to
     * getApiRetrofit along with the callback and result type. A failure shows the exception's
     * message and leaves the list unchanged.
     */
    private void loadDeposits() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                ApiResponse<ArrayList<DepositRecord>> apiResponse = (ApiResponse<ArrayList<DepositRecord>>) data;
                // the records come in one answer, so there is no next page
                hasMore = false;
                deposits.addAll(apiResponse.getData());
                adapter.setDeposits(deposits);
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());

            }
        }, new TypeToken<ApiResponse<ArrayList<DepositRecord>>>() {
        }.getType(), refresh_srl, false)
                .getDepositRecords(WithdrawDepositActivity.this.getUserInfo().getId());
    }
}
