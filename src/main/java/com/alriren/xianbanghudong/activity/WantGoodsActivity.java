/*
 * Shows the current user's wanted goods in a paged list. Each request asks the server for the page
 * number held in page. A successful reply appends its items to a shared list that the adapter
 * displays. The adapter receives the activity's handler, and message 1 on that handler asks for
 * the next page, as pulling up on the refresh layout does. Pulling down resets the paging state
 * and loads page 1 again. A reset counter makes any reply to a request sent before the reset be
 * ignored.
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
import com.alriren.xianbanghudong.adapter.GoodsAdapter2;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Goods;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WantGoodsActivity extends BaseActivity {
    @BindView(R.id.want_rv)
    RecyclerView want_rv;
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    /**
     * The next page number to request. It is post-incremented when a request is built and
     * decremented again when that request fails.
     */
    private int page = 1;
    /**
     * Becomes false once a reply carries null or empty data. That stops further page requests
     * until the next refresh.
     */
    private boolean hasMore = true;
    /**
     * Set while a request is outstanding, so load-more and handler messages do not start a second
     * request for the same page.
     */
    private boolean loading = false;
    // Counts resetData calls, so a reply to a request sent before the latest refresh is dropped.
    private int resets = 0;
    private GoodsAdapter2 adapter;
    private ArrayList<Goods> dataList;
    /**
     * Passed to the adapter so the list can post message 1 when it wants more rows.
     */
    private final WantGoodsHandler handler = new WantGoodsHandler(this);

    // Message 1 requests the next page when more data is available
    private static class WantGoodsHandler extends Handler {
        /**
         * A weak reference, so messages still queued on this handler do not keep a finished
         * activity in memory.
         */
        private final WeakReference<WantGoodsActivity> activityRef;

        public WantGoodsHandler(WantGoodsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WantGoodsActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // The same guard as pull-up load-more: nothing is requested while a page is in
                    // flight or after the last page.
                    if (activity.hasMore && !activity.loading) {
                        activity.loadData();
                    }
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_goods);
        init();
        // The first page is requested as soon as the views and adapter exist.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.iWant));
        want_rv.setLayoutManager(new LinearLayoutManager(this));
        dataList = new ArrayList<>();
        adapter = new GoodsAdapter2(this, handler, dataList, null);
        want_rv.setAdapter(adapter);

        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore && !loading) {
                    loadData();
                } else {
                    // With nothing to load, the load-more spinner is stopped at once instead of
                    // waiting for a reply.
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // resetData must come first, so the request built next asks for page 1 and the
                // replies to older requests are discarded.
                resetData();
                loadData();
            }
        });
    }

    /**
     * Clears loading even if a request is still in flight. That request's reply is later dropped
     * by the resets check, so it cannot mark loading false out of turn or append stale rows.
     */
    private void resetData() {
        page = 1;
        hasMore = true;
        loading = false;
        resets++;
        dataList.clear();
    }

    private void loadData() {
        loading = true;
        // Remembers which reset generation this request belongs to. Example: page 3 is in flight,
        // the user refreshes, and resets goes from 0 to 1; the page-3 reply still carries 0 and is
        // ignored.
        final int reset = resets;
        // The callback, the Gson type token for parsing, and the refresh layout go to
        // getApiRetrofit. The trailing page++ sends the current page, then advances it.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String url, Object result) {
                onResult(url, (ApiResponse<ArrayList<Goods>>) result);
            }

            public void onResult(String url, ApiResponse<ArrayList<Goods>> response) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // An empty page ends paging, so the final page always costs one extra request that
                // returns nothing.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    dataList.addAll(response.getData());
                }
                // dataList is the same list that was handed to the adapter in init, so the adapter
                // receives the accumulated rows, not only this page.
                adapter.setData(dataList);
            }

            @Override
            public void onFailure(String url, Throwable e) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // Undoes the post-increment so the next attempt asks for the same page again.
                // Example: a request for page 2 leaves page at 3, and a failure sets it back to 2.
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, false).getWantGoods(getUserInfo().getId(), String.valueOf(page++));

    }

}
