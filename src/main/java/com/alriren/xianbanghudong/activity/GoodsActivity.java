/*
 * Shows a paged, filterable list of goods for one category. The intent supplies the title, the
 * category id and an optional sub-category id. The sub-category row is fetched first, and only its
 * reply starts the first goods request. Every later load goes through loadGoods, which sends the
 * current page for the city, category and sub-category, appends the reply to the shared list and
 * hands that list to the adapter. The page counter and the hasMore and loading flags are shared by
 * the two callbacks on refresh_srl, the category tap listener, the "edit_goods" broadcast and the
 * adapter's handler, and each fresh load calls resetPaging before loadGoods.
 */
package com.alriren.xianbanghudong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.CategoryAdapter2;
import com.alriren.xianbanghudong.adapter.GoodsAdapter2;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Category2;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GoodsActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.goods_rv)
    RecyclerView goods_rv;
    @BindView(R.id.category_rv)
    RecyclerView category_rv;

    private GoodsAdapter2 goodsAdapter;
    private ArrayList<Goods> goodsList;
    /**
     * Next page number to request; loadGoods sends it and then increments it, a failed load steps
     * it back, and resetPaging sets it back to 1.
     */
    private int page = 1;
    /**
     * Becomes false once a reply carries no goods, which blocks further next-page loads from the
     * refresh callback and the handler until resetPaging runs.
     */
    private boolean hasMore = true;
    /**
     * True from the start of loadGoods until its reply or error, so a second next-page load is not
     * started while one is outstanding; resets do not check it.
     */
    private boolean loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    /**
     * Filters for the goods request; init overwrites these defaults with getStringExtra, so either
     * can become null when the intent lacks the extra.
     */
    private String categoryId = "";
    private String subCategoryId = "";

    /**
     * Given to the adapter; message 1 on it leads to loadGoods under the same guards as the
     * refresh callback.
     */
    private final LoadMoreHandler loadMoreHandler = new LoadMoreHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getIntent().getStringExtra("cate_name"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edit_goods");
        // Registered here and removed in onDestroy; an "edit_goods" broadcast reloads the list
        // from page 1.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        categoryId = getIntent().getStringExtra("cate_id");
        subCategoryId = getIntent().getStringExtra("subId");
        // A sub-category passed in fixes the filter, so the category row is hidden; categories are
        // still fetched, and their reply still triggers the first goods load.
        if (!TextUtils.isEmpty(subCategoryId)) {
            category_rv.setVisibility(View.GONE);
        }
        goodsList = new ArrayList<>();
        // emptyCategoryListener ignores every result, so callbacks from the goods adapter have no
        // effect here.
        goodsAdapter = new GoodsAdapter2(GoodsActivity.this, loadMoreHandler, goodsList, emptyCategoryListener);
        goods_rv.setLayoutManager(new LinearLayoutManager(GoodsActivity.this));
        goods_rv.setAdapter(goodsAdapter);
        category_rv.setLayoutManager(new LinearLayoutManager(GoodsActivity.this, LinearLayoutManager.HORIZONTAL, false));

        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // onLoadmore loads the next page only when one is expected and none is in flight; otherwise
                // it just calls finishLoadmore on refresh_srl.
                if (hasMore && !loading) {
                    loadGoods();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // onRefresh starts over with page 1 and an empty list, then sends a fresh request.
                resetPaging();
                loadGoods();
            }
        });

        loadCategories(categoryId);
    }

    private void resetPaging() {
        page = 1;
        hasMore = true;
        resets++;
        // Clears the same list object the adapter was built with, so the old rows are dropped from
        // the data before the next reply is appended.
        goodsList.clear();
    }

    /**
     * The page argument is post-incremented: with page at 1 the request sends "1" and leaves page
     * at 2, so the next call asks for "2".
     */
    private void loadGoods() {
        loading = true;
        final int reset = resets;
        this.getApiRetrofit(new ResultCallback() {

            @Override
            public void onSuccess(String tag, Object result) {
                handleResponse(tag, (ApiResponse) result);
            }

            public void handleResponse(String tag, ApiResponse<ArrayList<Goods>> response) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // An empty or missing list ends paging: if page 3 returns zero goods, hasMore
                // becomes false and further next-page requests are skipped.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    goodsList.addAll(response.getData());
                }
                // The whole accumulated list is handed over on each page, not just the new items.
                goodsAdapter.setData(goodsList);
            }

            @Override
            public void onFailure(String tag, Throwable error) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // page has already advanced, so it is stepped back for the next load to ask for
                // the failed page again.
                page--;
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), refresh_srl, false).getGoodsList(UserCache.getCity(), categoryId, subCategoryId, String.valueOf(page++), "");
    }

    private void loadCategories(String categoryId) {

        this.getApiRetrofit(new ResultCallback() {

            @Override
            public void onSuccess(String tag, Object result) {
                handleResponse(tag, (ApiResponse) result);
            }

            public void handleResponse(String tag, ApiResponse<ArrayList<Category2>> response) {
                ArrayList<Category2> categories = new ArrayList<>();
                // A leading entry with an empty id is prepended; categoryListener turns an empty
                // id into an empty sub-category filter.
                categories.add(new Category2("", "全部", ""));
                categories.addAll(response.getData());

                category_rv.setAdapter(new CategoryAdapter2(GoodsActivity.this, categories, categoryListener));

                // The first goods page is requested only here, after the categories arrive.
                loadGoods();
            }

            // Failures are ignored, so no category row is set and no goods request is started from
            // this path.
            @Override
            public void onFailure(String tag, Throwable error) {
            }
        }, new TypeToken<ApiResponse<ArrayList<Category2>>>() {
        }.getType()).getCategories(categoryId);
    }


    private com.alriren.xianbanghudong.callback.ResultCallback emptyCategoryListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object result, int positionOrViewId, String cateId) {
        }
    };

    private com.alriren.xianbanghudong.callback.ResultCallback categoryListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object result, int positionOrViewId, String cateId) {
            // Null and empty ids both become "", then paging restarts so the list holds only the
            // new filter's goods.
            subCategoryId = TextUtils.isEmpty(cateId) ? "" : cateId;
            resetPaging();
            loadGoods();
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("edit_goods".equals(intent.getAction())) {
                resetPaging();
                loadGoods();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in init so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    // Loads the next page when message 1 arrives and more data is expected.
    private static class LoadMoreHandler extends Handler {

        /**
         * The weak reference lets the activity be collected while messages are still queued;
         * handleMessage does nothing once it is gone.
         */
        private final WeakReference<GoodsActivity> activityRef;

        public LoadMoreHandler(GoodsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoodsActivity activity = activityRef.get();
            // Uses the same hasMore and loading guard as the refresh callback, so repeated message
            // 1s that arrive while a page is loading are dropped.
            if (msg.what == 1 && activity != null && activity.hasMore && !activity.loading) {
                activity.loadGoods();
            }
        }
    }
}
