/*
 * Shows a paged list of Moment items in a two-column grid inside a refreshable layout, with an
 * empty view that also serves as a retry button. initView sets up the grid, the adapter and the
 * refresh and load-more listener, then resets paging and loads page 1. Refresh and retry start
 * over from page 1, and load-more appends the next page. page, hasMore, loading and resets are
 * shared by these listeners and the request callbacks, and resets lets a reply to an outdated
 * request be ignored. Item taps toggle praise on the server or open DetailsActivity.
 */
package com.alriren.xianbanghudong.fragment.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.alriren.xianbanghudong.adapter.MomentsAdapter;
import com.alriren.xianbanghudong.fragment.BaseFragment;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;

import java.util.ArrayList;

public class GoodFragment extends BaseFragment {
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Assigned in onAttach by a cast, so attaching to any Activity other than MainActivity throws
     * ClassCastException.
     */
    private MainActivity activity;

    private MomentsAdapter adapter;
    private ArrayList<Moment> dataList;

    @BindView(R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * The page number the next request will send; it is incremented as each request is built.
     */
    private int page = 1;
    /**
     * Set from each successful reply; it is false after an empty or null page.
     */
    private boolean hasMore = true;
    /**
     * Guards load-more against starting a second request while one is out.
     */
    private boolean loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_recycler;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Two columns, scrolling vertically; rows in the same column may have different heights.
        StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(slm);
        dataList = new ArrayList<>();
        // No list is passed at construction; rows reach the adapter through setData after each
        // reply.
        adapter = new MomentsAdapter(activity, null, itemListener);
        rv.setAdapter(adapter);

        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // If nothing is requested, the load-more indicator must still be finished, or it
                // keeps showing.
                if (hasMore && !loading) {
                    loadData();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Paging is reset first, so the reply replaces the list instead of extending it.
                resetPaging();
                loadData();
            }
        });

        resetPaging();
        loadData();
    }


    /**
     * The empty view is clickable, so a user facing an empty or failed list can start over from
     * page 1.
     */
    @OnClick(R.id.empty_ll) public void retry() {
        resetPaging();
        loadData();
    }
    private void resetPaging() {
        page = 1;
        hasMore = true;
        // loading is cleared here even if a request is still in flight. That reply is dropped by
        // the resets check, so a new request can go out immediately.
        loading = false;
        resets++;
        dataList.clear();
    }

    private void loadData() {
        UserInfo userInfo = UserCache.getUserInfo();
        // If no user info is cached, the user id is sent as an empty string.
        String userId = userInfo == null ? "" : userInfo.getId();
        loading = true;
        // This request's reset count; a reply is applied only if no reset happened after the
        // request was sent.
        final int reset = resets;
        // page++ is turned into text by concatenation, so the current page is sent and then
        // incremented. For example, "1" is sent and page becomes 2.
        activity.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Moment>>>() {
            @Override
            public void onSuccess(String url, ApiResponse<ArrayList<Moment>> res) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // Only a non-empty reply keeps paging open. For example, 8 items leave hasMore
                // true, and 0 items or null data set it false.
                hasMore = res.getData() != null && res.getData().size() > 0;

                if (res.getData() != null) {
                    dataList.addAll(res.getData());
                }
                // The accumulated list holds every page loaded since the last reset.
                adapter.setData(dataList);

                // The empty view appears only when the adapter has no rows, so earlier pages stay
                // visible after an empty later page.
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String tag, Throwable error) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // Reverses the increment from the request. If page 2 was sent, page is 3 at this
                // point and goes back to 2, so the same page is tried again.
                page--;
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType(), refresh_srl,false).getMomentList(userId,"2",page+++"");
    }

    //点赞
    private void likeItem(final int position, final Moment item) {
        // On success the item is flagged as praised and only its row is redrawn; on failure
        // nothing changes.
        activity.getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<String> res) {
                item.setIspraise(true);
                adapter.notifyItemChanged(position, item);
            }

            @Override
            public void onFailure(String tag, Throwable error) {

            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).addPraise(item.getId(), getUserId(),item.getStatus());
    }

    //取消点赞
    private void unlikeItem(final int position, final Moment item) {
        // The reverse of likeItem: it clears the flag on success and sends only the item id and
        // user id.
        activity.getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<String> res) {
                item.setIspraise(false);
                adapter.notifyItemChanged(position, item);
            }

            @Override
            public void onFailure(String tag, Throwable error) {

            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).removePraise(item.getId(), getUserId());
    }

    /**
     * Receives taps from the adapter and picks the action by the tag string.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String tag) {
            // The cast assumes the adapter reports only Moment items.
            Moment item = (Moment) object;
            switch (tag) {
                case "follow": //关注 / 取消关注
                    // The item's current praise flag selects the request: true removes the praise,
                    // and false adds it.
                    if (item.isIspraise()) {
                        unlikeItem(position, item);//取消关注
                    } else {
                        likeItem(position, item);//关注
                    }
                    break;

                // Any tag other than "follow" opens DetailsActivity with the item under the "data"
                // extra.
                default://详情界面
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                    break;
            }
        }
    };
}
