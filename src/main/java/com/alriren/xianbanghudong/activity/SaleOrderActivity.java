/*
 * Shows a paged list of the current user's orders, as buyer or as seller depending on the "buyer"
 * extra. Three tabs filter the list by status. The orders list is shared with the adapter, and
 * page, hasMore and loading track paging. Resume, pull-to-refresh and tab changes all reset paging
 * and then load. Load-more fetches only while more pages may exist. Each request sends the current
 * page number and then advances it, and a success appends its rows and refreshes the adapter.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.FlagStore;
import com.alriren.xianbanghudong.adapter.SaleOrderAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.OrderSummary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SaleOrderActivity extends BaseActivity {

    private SaleOrderAdapter orderAdapter;

    private ArrayList<OrderSummary> orders;
    private final String statusFinished = "0";
    private final String statusProcessing = "1";
    /**
     * The status codes sent to the server are "0" for finished, "1" for processing and "2" for the
     * return tab, which is used only as a literal.
     */
    private String currentStatus = statusFinished;

    /**
     * Next page to request. Requests post-increment it, so after a reset the first call sends "1"
     * and the next sends "2".
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back null or empty, which stops load-more from requesting.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    private boolean buyerMode = false;

    @BindView(R.id.sale_order_finish_tv)
    TextView sale_order_finish_tv;
    @BindView(R.id.sale_order_finish_v)
    View sale_order_finish_v;
    @BindView(R.id.sale_order_process_tv)
    TextView sale_order_process_tv;
    @BindView(R.id.sale_order_process_v)
    View sale_order_process_v;
    @BindView(R.id.sale_order_return_tv)
    TextView sale_order_return_tv;
    @BindView(R.id.sale_order_return_v)
    View sale_order_return_v;
    @BindView(R.id.sale_order_rv)
    RecyclerView sale_order_rv;

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;

    /**
     * Passed to the adapter; a static handler with a weak reference so queued messages don't hold
     * the activity.
     */
    private final RefreshHandler handler = new RefreshHandler(this);

    private static class RefreshHandler extends Handler {

        private final WeakReference<SaleOrderActivity> activityRef;

        public RefreshHandler(SaleOrderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            SaleOrderActivity activity = activityRef.get();

            switch (message.what) {
                case 1:
                    if (activity.hasMore) {
                        boolean isLoading = activity.loading;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private com.alriren.xianbanghudong.callback.ResultCallback itemListener = new com.alriren.xianbanghudong.callback.ResultCallback() {

        @Override
        public void onResult(Object item, int position, String extra) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale);

        init();
    }

    private void init() {
        ButterKnife.bind(this);

        buyerMode = getIntent().getBooleanExtra("buyer", false);

        onCreateToolbar(getString(buyerMode ? R.string.buyOrder : R.string.sellOrder));

        // Sets the refresh-user flag in FlagStore each time this screen is created.
        FlagStore.setRefreshUser(true);

        orders = new ArrayList<>();

        orderAdapter = new SaleOrderAdapter(this, handler, orders, itemListener);
        orderAdapter.setBuyerMode(buyerMode);
        // Matches the default currentStatus, so the adapter and the first request agree on "0".
        orderAdapter.setStatus(statusFinished);
        sale_order_rv.setLayoutManager(new LinearLayoutManager(this));
        sale_order_rv.setAdapter(orderAdapter);

        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore && !loading) {
                    loadOrders();
                } else {
                    // With nothing to fetch, the spinner is stopped at once instead of waiting on
                    // a request.
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadOrders();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading from page 1 on every resume discards pages loaded earlier, so returning to
        // this screen shows fresh data.
        resetPaging();

        loadOrders();
    }

    /**
     * Clears the shared list and hands it back to the adapter, so old rows vanish before new ones
     * arrive.
     */
    private void resetPaging(){
        page = 1;
        hasMore = true;
        loading = false;
        orders.clear();
        orderAdapter.setData(orders);
    }

    private void selectStatus(String status) {
        currentStatus = status;
        orderAdapter.setStatus(currentStatus);
        // All three underlines are hidden first, then only the chosen tab's is shown; a status
        // outside "0" to "2" leaves none visible.
        sale_order_finish_v.setVisibility(View.GONE);
        sale_order_process_v.setVisibility(View.GONE);
        sale_order_return_v.setVisibility(View.GONE);
        switch (status) {
            case "0":
                sale_order_finish_v.setVisibility(View.VISIBLE);
                break;
            case "1":
                sale_order_process_v.setVisibility(View.VISIBLE);
                break;
            case "2":
                sale_order_return_v.setVisibility(View.VISIBLE);
                break;
        }
        resetPaging();
        loadOrders();
    }

    @OnClick(R.id.sale_order_finish_ll)
    public void orderFinish() {
        selectStatus("0");
    }

    @OnClick(R.id.sale_order_process_ll)
    public void orderProcess() {
        selectStatus("1");
    }

    @OnClick(R.id.sale_order_return_ll)
    public void orderReturn() {
        selectStatus("2");
    }

    /**
     * Chooses the buyer or seller endpoint; both use the same paging state and result handling.
     */
    private void loadOrders(){
        if (buyerMode) {
            requestBuyerOrders();
        } else {
            requestSellerOrders();
        }
    }

    private void requestBuyerOrders() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleBuyerOrdersResult(message, (ApiResponse<ArrayList<OrderSummary>>) result);
            }

            public void handleBuyerOrdersResult(String message, ApiResponse<ArrayList<OrderSummary>> response) {
                loading = false;
                // For example, a page with 10 rows leaves hasMore true, so load-more asks for the
                // next page. An empty page sets it false, and later load-more gestures just stop
                // the spinner.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    orders.addAll(response.getData());
                }
                orderAdapter.setData(orders);
            }

            @Override
            public void onFailure(String message, Throwable e) {

            }
        }, new TypeToken<ApiResponse<ArrayList<OrderSummary>>>() {
        }.getType(), refresh_srl, false).getBuyOrders(getUserInfo().getId(), currentStatus, String.valueOf(page++));
    }

    private void requestSellerOrders() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleSellerOrdersResult(message, (ApiResponse<ArrayList<OrderSummary>>) result);
            }

            public void handleSellerOrdersResult(String message, ApiResponse<ArrayList<OrderSummary>> response) {
                loading = false;
                // Same paging rule as the buyer handler: rows are appended to the shared list, and
                // an empty or null page ends paging.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    orders.addAll(response.getData());
                }
                orderAdapter.setData(orders);
            }

            @Override
            public void onFailure(String message, Throwable e) {

            }
        }, new TypeToken<ApiResponse<ArrayList<OrderSummary>>>() {
        }.getType(), refresh_srl, false).getSellOrders(getUserInfo().getId(), currentStatus, String.valueOf(page++));
    }
}
