/*
 * Shows a paged, two-column feed of Moment items loaded from the server. Gestures on the refresh
 * layout drive the paging, and an empty view doubles as a retry button. Pages accumulate in
 * newsItems, which loadNews appends to and resetPaging clears. pageIndex, hasMore and loading are
 * the paging state that both gestures read. Item actions from the adapter come back through
 * itemListener. It either toggles a collect or a praise on the server and then updates that one
 * item's counter in place, or opens the item's details.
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
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.fragment.BaseFragment;
import com.alriren.xianbanghudong.prefs.UserCache;

import java.util.ArrayList;

public class NewsFragment extends BaseFragment {
    private MainActivity activity;

    @BindView(R.id.refresh_srl) SmartRefreshLayout refresh_srl;
    @BindView(R.id.rv) RecyclerView rv;
    @BindView(R.id.empty_ll) LinearLayout empty_ll;

    /**
     * Next page to request, counted from 1; loadNews sends the current value and then increments
     * it.
     */
    private int pageIndex = 1;
    /**
     * hasMore turns false once a page comes back null or empty. loading is true from the start of
     * a request until its success or failure callback, and it keeps onLoadmore from starting a
     * second request.
     */
    private boolean hasMore = true, loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    private String status = "1";
    /**
     * Every page received since the last reset, in arrival order; the adapter is handed this list
     * after each page.
     */
    private ArrayList<Moment> newsItems;
    private MomentsAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws a ClassCastException here.
        this.activity = (MainActivity) activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_recycler;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must come first, because the lines below use rv and refresh_srl, which are null
        // until bound.
        ButterKnife.bind(this, view);

        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);

        // Must exist before resetPaging below, which clears it.
        newsItems = new ArrayList<>();
        // Starts with no data; the list is supplied through setData once the first page arrives.
        adapter = new MomentsAdapter(activity, null, itemListener);
        rv.setAdapter(adapter);

        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no further pages, or with a request still in flight, no request is made and
                // finishLoadmore is called on the layout instead.
                if (!hasMore || loading) refresh_srl.finishLoadmore();
                else loadNews();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before loading makes the request ask for page 1, and the new results
                // replace the old list instead of being appended to it.
                resetPaging();
                loadNews();
            }
        });

        resetPaging();
        loadNews();
    }

    /**
     * Bound to the empty view, which is visible only when the adapter holds no items, so a tap
     * restarts from page 1.
     */
    @OnClick(R.id.empty_ll)
    public void retry() {
        resetPaging();
        loadNews();
    }

    private void resetPaging() {
        pageIndex = 1;
        hasMore = true;
        loading = false;
        resets++;
        newsItems.clear();
    }

    private void loadNews() {
        UserInfo userInfo = UserCache.getUserInfo();
        // Without cached user info the request goes out with an empty user id.
        String userId = userInfo == null ? "" : userInfo.getId();

        loading = true;
        final int reset = resets;

        // pageIndex++ is a post-increment: the first call after a reset requests "1" and leaves
        // pageIndex at 2.
        activity.getApiRetrofit(new ResultCallback() {
            public void handleResponse(String tag, ApiResponse<ArrayList<Moment>> response) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // An empty page ends paging. For example, if pages 1 and 2 return items and page 3
                // returns an empty list, hasMore turns false and onLoadmore then calls finishLoadmore.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    newsItems.addAll(response.getData());
                }
                adapter.setData(newsItems);
                // The empty view shows only when nothing at all is displayed, not when just the
                // latest page was empty.
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String tag, Throwable t) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // On failure the list and hasMore are left as they were, and pageIndex goes back to
                // the failed page, which the next load asks for again.
                pageIndex--;
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onSuccess(String tag, Object response) {
                handleResponse(tag,(ApiResponse<ArrayList<Moment>>) response);
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {}.getType(), refresh_srl, false)
                .getMomentList(userId, "1", String.valueOf(pageIndex++));
    }

    /**
     * Only after the server call succeeds is the item marked collected and its count raised by
     * one, e.g. "5" becomes "6". A missing or non-numeric count is treated as 0, which gives "1".
     * notifyItemChanged passes the moment as a payload so that only this row is rebound. On
     * failure nothing changes.
     */
    private void collectNews(final int position, final Moment moment) {
        activity.getApiRetrofit(new ResultCallback() {

            public void handleResponse(String tag, ApiResponse<String> response) {
                moment.setIscollections(true);
                int collect = 0;
                try {
                    collect = Integer.parseInt(moment.getCollection());
                } catch (Exception e) {}
                moment.setCollection(String.valueOf(++collect));
                adapter.notifyItemChanged(position, moment);
            }

            @Override
            public void onFailure(String tag, Throwable t) {}

            @Override
            public void onSuccess(String tag, Object response) {
                handleResponse(tag,(ApiResponse<String>) response);
            }
        }, new TypeToken<ApiResponse<String>>() {}.getType())
                .addCollection(moment.getId(), getUserId(), moment.getStatus());
    }

    /**
     * Mirror of collectNews: after success it clears the collected flag and lowers the count by
     * one, e.g. "6" becomes "5".
     */
    private void cancelCollect(final int position,final Moment moment) {
        activity.getApiRetrofit(new ResultCallback() {
            public void handleResponse(String tag, ApiResponse<String> response) {
                moment.setIscollections(false);
                int collect = 0;
                try {
                    collect = Integer.parseInt(moment.getCollection());
                } catch (Exception e) {}
                moment.setCollection(String.valueOf(--collect));
                adapter.notifyItemChanged(position, moment);
            }

            @Override
            public void onFailure(String tag, Throwable t) {}

            @Override
            public void onSuccess(String tag, Object response) {
                handleResponse(tag, (ApiResponse<String>) response);
            }
        }, new TypeToken<ApiResponse<String>>() {}.getType()).removeCollection(moment.getId(), getUserId());
    }

    /**
     * Same flow as collectNews, but for the praise flag and the praise count.
     */
    private void praiseNews(final int position, final Moment moment) {
        activity.getApiRetrofit(new ResultCallback() {
            public void handleResponse(String tag, ApiResponse<String> response) {
                moment.setIspraise(true);
                int praise = 0;
                try {
                    praise = Integer.parseInt(moment.getPraise());
                } catch (Exception e) {}
                moment.setPraise(String.valueOf(++praise));
                adapter.notifyItemChanged(position, moment);
            }

            @Override
            public void onFailure(String tag, Throwable t) {}

            @Override
            public void onSuccess(String tag, Object response) {
                handleResponse(tag, (ApiResponse<String>) response);
            }
        }, new TypeToken<ApiResponse<String>>() {}.getType())
                .addPraise(moment.getId(), getUserId(), moment.getStatus());
    }

    /**
     * Undoes a praise on the server, then clears the flag and lowers the praise count by one.
     */
    private void cancelPraise(final int position, final Moment moment) {
        activity.getApiRetrofit(new ResultCallback() {
            public void handleResponse(String tag, ApiResponse<String> response) {
                moment.setIspraise(false);
                int praise = 0;
                try {
                    praise = Integer.parseInt(moment.getPraise());
                } catch (Exception e) {}
                moment.setPraise(String.valueOf(--praise));
                adapter.notifyItemChanged(position, moment);
            }

            @Override
            public void onFailure(String tag, Throwable t) {}

            @Override
            public void onSuccess(String tag, Object response) {
                handleResponse(tag, (ApiResponse<String>) response);
            }
        }, new TypeToken<ApiResponse<String>>() {}.getType()).removePraise(moment.getId(), getUserId());
    }

    /**
     * Routes adapter callbacks by their action string; data is cast to Moment, so the adapter must
     * pass one.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int position, String action) {
            Moment item = (Moment) data;
            switch (action) {
                case "collect":
                    // The item's current flag picks the direction, so repeated taps alternate
                    // between adding and removing.
                    if (item.isIscollections()) cancelCollect(position, item);
                    else collectNews(position, item);
                    break;
                case "follow":
                    // The "follow" action toggles the praise state, not a collection.
                    if (item.isIspraise()) cancelPraise(position, item);
                    else praiseNews(position, item);
                    break;
                // Any other action string opens DetailsActivity, passing the whole Moment under
                // the "data" extra.
                default:
                    // 查看详情
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                    break;
            }
        }
    };
}
