/*
 * Lists one user's moments, taking the user id from the "id" intent extra, page by page, with two
 * tabs that switch the status filter between "1" and "2". loadMoments requests the current page
 * and advances page; each reply appends to moments and hands the list to the adapter.
 * Pull-to-refresh and tab switches call resetPaging first, which clears the list and increments
 * resets, so late replies from before the reset are discarded. Load-more starts a request only
 * when hasMore is true and no request is in flight. Tapping an item opens DetailsActivity with
 * that moment.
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
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserMomentsActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.moment_rv)
    RecyclerView moment_rv;
    @BindView(R.id.connotation_v)
    View connotation_v;
    @BindView(R.id.commonweal_v)
    View commonweal_v;

    private String userId;
    private MomentAdapter adapter;
    private ArrayList<Moment> moments;

    /**
     * Next page to request, starting at 1; it is advanced when a request is sent and moved back on
     * failure.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back empty or null.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;
    private String status = "1";    //1:段子；2：公益

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_collect);

        init();
    }

    private void init() {
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("id");

        onCreateToolbar(getString(R.string.collectMoments));

        moment_rv.setLayoutManager(new LinearLayoutManager(this));
        moments = new ArrayList<>();
        // handler and itemClickListener are field initializers, so they are already set when init
        // runs.
        adapter = new MomentAdapter(this, handler, moments, itemClickListener);
        moment_rv.setAdapter(adapter);

        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Otherwise no request is started, so the load-more state is finished directly.
                if (hasMore && !loading) {
                    loadMoments();
                } else refresh_srl.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets paging and clears moments, so the first page replaces the old
                // items.
                resetPaging();
                loadMoments();
            }
        });

        loadMoments();
    }

    /**
     * Setting loading to false lets a new request start at once even if an older one is still
     * pending; the incremented resets makes that older reply be dropped.
     */
    private void resetPaging() {
        page = 1;
        hasMore = true;
        loading = false;
        resets++;
        moments.clear();
    }

    @OnClick(R.id.connotation_rl)
    public void connotation() {
        // Indicator visibility marks the active tab; INVISIBLE keeps the space of the other tab's
        // indicator.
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

    /**
     * Holds the activity through a weak reference, so a pending message does not keep a finished
     * activity alive.
     */
    private static class MomentsHandler extends Handler {
        private final WeakReference<UserMomentsActivity> activityRef;

        public MomentsHandler(UserMomentsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserMomentsActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    if (activity.hasMore && !activity.loading) {

                    }
                    break;
            }
        }
    }

    /**
     * Passed to MomentAdapter in init.
     */
    private final MomentsHandler handler = new MomentsHandler(this);
    /**
     * Casts data to Moment and opens DetailsActivity with it as the "data" extra; position and
     * what are not used.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int position, String what) {
            Moment moment = (Moment) data;
            Intent intent = new Intent(UserMomentsActivity.this, DetailsActivity.class);
            intent.putExtra("data", moment);
            startActivity(intent);
        }
    };

    /**
     * Captures resets at send time and applies a reply only if no reset happened since. Example:
     * page 3 is in flight and the user pulls to refresh, so resets goes from 0 to 1 and page 1 is
     * requested; the page-3 reply sees 0 ≠ 1 and returns. The page++ in the argument sends the
     * current page and then advances it, so the first call sends "1" and leaves page at 2.
     */
    private void loadMoments() {
        loading = true;
        final int reset = resets;
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Moment>>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<ArrayList<Moment>> result) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // An empty or null page ends paging.
                hasMore = result.getData() != null && result.getData().size() > 0;
                if (result.getData() != null) {
                    moments.addAll(result.getData());
                }
                // The adapter is given the whole accumulated list each time.
                adapter.setData(moments);
            }

            @Override
            public void onFailure(String tag, Throwable error) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // Undoes the advance so the same page is requested again on the next load-more.
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {}.getType(), refresh_srl, false).getUserMoments(userId, status, String.valueOf(page++));
    }
}
