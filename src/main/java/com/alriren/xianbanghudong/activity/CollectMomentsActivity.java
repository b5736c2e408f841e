/*
 * Shows the current user's collected moments as a paged list, filtered by one of two tabs. The
 * page, hasMore and loading fields are shared by the layout callbacks and loadMoments, and decide
 * whether another page request may start. Each response is appended to the moments list the
 * adapter holds, and the adapter is then told to reset its positions. Tapping an item opens
 * DetailsActivity with that moment.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.MomentAdapter;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CollectMomentsActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.moment_rv)
    RecyclerView moment_rv;
    @BindView(R.id.connotation_v)
    View connotation_v;
    @BindView(R.id.commonweal_v)
    View commonweal_v;

    /**
     * The next page number to send; the request uses it and then advances it, and a failed
     * request takes it back.
     */
    private int page = 1;
    private boolean hasMore = true;
    private ArrayList<Moment> moments;
    private MomentAdapter momentsAdapter;
    /**
     * Set while a request is in flight, so onLoadmore cannot start a second one.
     */
    private boolean loading = false;
    /**
     * "1" for the connotation tab and "2" for the commonweal tab; sent with every request.
     */
    private String status = "1";
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    private final CollectMomentsHandler handler = new CollectMomentsHandler(this);

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a closed
     * activity in memory. The adapter receives this handler in init.
     */
    private static class CollectMomentsHandler extends Handler{
        private final WeakReference<CollectMomentsActivity> activityRef;

        public CollectMomentsHandler(CollectMomentsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CollectMomentsActivity activity = activityRef.get();
            switch (msg.what){
                case 1:
                    if (activity.hasMore && !activity.loading) {
                    }
                    break;
            }
        }
    }

    private ResultCallback itemClickListener = new ResultCallback() {
        @Override
        public void onResult(Object o, int position, String tag) {
            Moment momentItem = (Moment) o;
            // Every tag, "comment" included, falls through to default, so any item tap opens
            // DetailsActivity with the Moment under extra "data".
            switch (tag) {
                case "comment":
                default:
                    Intent intent = new Intent(CollectMomentsActivity.this, DetailsActivity.class);
                    intent.putExtra("data", momentItem);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_collect);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.collectMoments));

        moment_rv.setLayoutManager(new LinearLayoutManager(this));
        moments = new ArrayList<>();
        momentsAdapter = new MomentAdapter(this, handler, moments, itemClickListener);
        moment_rv.setAdapter(momentsAdapter);
        // onLoadmore requests the next page only when hasMore is true and nothing is loading; otherwise it
        // calls finishLoadmore on the layout. onRefresh resets paging to page 1 and then loads.
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore && !loading) {
                    loadMoments();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadMoments();
            }
        });

        loadMoments();
    }

    private void resetPaging() {
        page = 1;
        hasMore = true;
        loading = false;
        resets++;
        moments.clear();
    }

    /**
     * INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift when
     * switching. The list then reloads from page 1 of the chosen status.
     */
    @OnClick(R.id.connotation_rl)
    public void connotation() {
        connotation_v.setVisibility(View.VISIBLE);
        commonweal_v.setVisibility(View.INVISIBLE);
        status = "1";
        resetPaging();
        loadMoments();
    }

    @OnClick(R.id.commonweal_rl)
    public void commonweal() {
        connotation_v.setVisibility(View.INVISIBLE);
        commonweal_v.setVisibility(View.VISIBLE);
        status = "2";
        resetPaging();
        loadMoments();
    }

    private void loadMoments() {
        loading = true;
        final int reset = resets;

        // The TypeToken keeps the nested generic type for parsing ApiResponse<ArrayList<Moment>>.
        Type type = new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType();

        // page++ sends the current value and then advances it: the first call sends "1" and leaves
        // page at 2.
        getApiRetrofit(new com.alriren.xianbanghudong.net.ResultCallback<ApiResponse<ArrayList<Moment>>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<ArrayList<Moment>> response) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // A missing or empty data list marks the end. For example, if page 3 returns [],
                // hasMore becomes false and later onLoadmore calls go straight to finishLoadmore without requesting.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    moments.addAll(response.getData());
                }
                momentsAdapter.setData(moments);
            }

            @Override
            public void onFailure(String tag, Throwable t) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                page--;
            }
        }, type, refresh_srl, false).getCollectMoments(getUserInfo().getId(), status, String.valueOf(page++));
    }
}
