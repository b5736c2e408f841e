/*
 * Shows a paged list of Moment items in a refreshable list, with an empty view that also serves as
 * a retry button. initView sets up the list, the adapter and the refresh and load-more listener,
 * then resets paging and loads the first page. Pull-to-refresh and retry do the same reset and
 * reload, while load-more appends the next page. page, hasMore, loading and resets are shared
 * between these listeners and the request callbacks. Item taps either toggle the item's praise
 * state through the server or open DetailsActivity.
 */
package com.alriren.xianbanghudong.fragment.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.DetailsActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.adapter.MomentAdapter;
import com.alriren.xianbanghudong.fragment.BaseFragment;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;

import java.util.ArrayList;

public class FriendFragment extends BaseFragment {
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Set in onAttach. Every request goes through its getApiRetrofit.
     */
    private MainActivity activity;

    private MomentAdapter adapter;
    private ArrayList<Moment> dataList;

    @BindView(R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * The next page number to request; loadData sends it and then increments it.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back empty or null, after which load-more stops requesting.
     */
    private boolean hasMore = true;
    /**
     * True while a page request is in flight, so load-more does not start a second request.
     */
    private boolean loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    private String status = "1";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any Activity other
        // than MainActivity.
        this.activity = (MainActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_recycler;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv.setLayoutManager(layoutManager);
        dataList = new ArrayList<>();
        // The adapter is built with dataList; after each response setData is given the
        // whole accumulated list.
        adapter = new MomentAdapter(activity, null, dataList, itemListener);
        rv.setAdapter(adapter);
        
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When no request is made, finishLoadmore is still needed to end the load-more
                // indicator the user just triggered.
                if (hasMore && !loading) {
                    loadData();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before loading makes the first page replace the list instead of being
                // appended to it.
                resetPaging();
                loadData();
            }
        });

        // The first load takes the same reset path as a refresh, so page 1 is fetched into an
        // empty list.
        resetPaging();
        loadData();
    }

    private void resetPaging() {
        page = 1;
        hasMore = true;
        // loading is cleared even if a request is still out. That request's reply is then
        // discarded by the resets check, so a new load can start at once.
        loading = false;
        resets++;
        dataList.clear();
    }

    
    /**
     * The empty view is bound as a click target, so tapping it reloads from page 1.
     */
    @OnClick(R.id.empty_ll) public void retry() {
        resetPaging();
        loadData();
    }
    private void loadData() {
        UserInfo userInfo = UserCache.getUserInfo();
        // Without cached user info, the request is sent with an empty user id.
        String userId = userInfo == null ? "" : userInfo.getId();
        loading = true;
        // Snapshot of the reset count for this request; both callbacks compare it with the current
        // count.
        final int reset = resets;
        // The page is sent as text using page++ and string concatenation. With page 1, "1" is sent
        // and page becomes 2 before the reply arrives.
        activity.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Moment>>>() {
            @Override
            public void onSuccess(String url, ApiResponse<ArrayList<Moment>> res) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // A null or empty page ends paging. For example, a reply of 10 items keeps hasMore
                // true, and a reply of 0 sets it false.
                hasMore = res.getData() != null && res.getData().size() > 0;
                if (res.getData() != null) {
                    dataList.addAll(res.getData());
                }
                // After a reset the list was cleared, so this shows only the pages loaded since
                // that reset.
                adapter.setData(dataList);
                // The empty view appears only when no rows are shown, so an empty or failed later
                // page leaves the earlier rows visible.
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String tag, Throwable error) {
                if (reset != resets) {
                    return;
                }
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                loading = false;
                // Undoes the increment made when the request was sent. If page 3 was requested,
                // page became 4; this puts it back to 3, so the next load-more asks for page 3
                // again.
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType(), refresh_srl, false).getMomentList(userId,"3",page+++"");
    }
    //点赞
    private void likeItem(final int position, final Moment item) {
        // On success the item is marked as praised and its row is redrawn with the item as
        // payload. Failure leaves both unchanged.
        activity.getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<String> res) {
                item.setIspraise(true);
                adapter.notifyItemChanged(position,item);
            }

            @Override
            public void onFailure(String tag, Throwable error) {

            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).addPraise(item.getId(),getUserId(),item.getStatus());
    }

    //取消点赞
    private void unlikeItem(final int position, final Moment item) {
        // Works like likeItem in reverse; only the item id and user id are sent, with no status.
        activity.getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<String> res) {
                item.setIspraise(false);
                adapter.notifyItemChanged(position,item);
            }

            @Override
            public void onFailure(String tag, Throwable error) {

            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).removePraise(item.getId(),getUserId());
    }

    /**
     * Receives taps reported by the adapter; the tag chooses the action.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String tag) {
            // Every object passed in is cast to Moment, so the adapter must report only Moment
            // items.
            Moment item = (Moment) object;
            switch (tag) {
                case "follow": //关注 / 取消关注
                    // The current praise flag decides the direction: true sends the remove
                    // request, and false sends the add request.
                    if (item.isIspraise()) {
                        unlikeItem(position, item);//取消关注
                    } else {
                        likeItem(position, item);//关注
                    }
                    break;

                // Any tag other than "follow" opens the detail screen and passes the item under
                // the "data" extra.
                default://详情界面
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                    break;
            }
        }
    };
}
