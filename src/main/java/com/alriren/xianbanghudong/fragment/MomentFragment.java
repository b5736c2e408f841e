/*
 * Shows a paged list of moments in one of two categories, with pull-to-refresh, load-more, search
 * and a detail screen. loadMoments requests the page in pageNo for the current status and appends
 * the reply to moments. resetPaging empties the list and restarts paging whenever the category
 * changes or the user pulls to refresh. A reset counter lets each reply check whether a reset
 * happened after its request, so results for an older category or refresh never land in the new
 * list.
 */
package com.alriren.xianbanghudong.fragment;

import android.app.Activity;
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
import com.alriren.xianbanghudong.activity.BaseActivity;
import com.alriren.xianbanghudong.activity.DetailsActivity;
import com.alriren.xianbanghudong.activity.SearchMomentsActivity;
import com.alriren.xianbanghudong.adapter.MomentAdapter;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Moment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MomentFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_moment;
    }

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.moment_rv)
    RecyclerView moment_rv;
    @BindView(R.id.connotation_v)
    View connotation_v;      //内涵视图
    @BindView(R.id.commonweal_v)
    View commonweal_v;   //公益视图

    private Activity activity;

    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        this.activity = ac;
    }

    @Override
    protected void initView(View view, Bundle s) {
        ButterKnife.bind(this, view);
        moment_rv.setLayoutManager(new LinearLayoutManager(activity));
        moments = new ArrayList<>();
        // The adapter gets the same moments list that loadMoments appends to, along with the
        // handler and the item listener.
        adapter = new MomentAdapter(activity, handler, moments, listener);
        moment_rv.setAdapter(adapter);
        // One callback loads the next page only if more pages exist and no request is in flight,
        // and otherwise calls finishLoadmore. The other callback restarts from page 1.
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
        // The first load uses status "1", the category marked by connotation_v.
        loadMoments();
    }

    private ArrayList<Moment> moments;
    private MomentAdapter adapter;
    private int pageNo = 1;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;
    /**
     * "1" goes with connotation_v and "2" with commonweal_v, and the value is sent with every page
     * request.
     */
    private String status = "1";

    private void resetPaging() {
        pageNo = 1;
        hasMore = true;
        // loading is cleared too, so a load-more right after a reset is not blocked by a request
        // whose reply will now be ignored.
        loading = false;
        resets++;
        moments.clear();
    }

    @OnClick(R.id.moments_search_iv)
    public void search() {
        startActivity(new Intent(activity, SearchMomentsActivity.class));
    }

    /**
     * Tapping either category shows its marker, hides the other one, and reloads from page 1 under
     * the new status.
     */
    @OnClick(R.id.connotation_v)
    public void connotation() {
        connotation_v.setVisibility(View.VISIBLE);
        commonweal_v.setVisibility(View.INVISIBLE);
        status = "1";
        resetPaging();
        loadMoments();
    }


    @OnClick(R.id.commonweal_v)
    public void commonweal() {
        connotation_v.setVisibility(View.INVISIBLE);
        commonweal_v.setVisibility(View.VISIBLE);
        status = "2";
        resetPaging();
        loadMoments();
    }

    private void loadMoments() {
        loading = true;
        // The reset count is captured per request. For example, a page-1 request starts with
        // resets at 0; the user then switches category, so resets becomes 1 and the list is
        // emptied, and the old reply sees 0 != 1 and returns without touching moments. The request
        // below uses pageNo++, which sends the current page and then advances: with pageNo 1, page
        // "1" is requested and pageNo becomes 2.
        final int reset = resets;
        ((BaseActivity) activity).getApiRetrofit(new com.alriren.xianbanghudong.net.ResultCallback() {
            @Override
            public void onSuccess(String tag, Object data) {
                onResponse(tag, (ApiResponse) data);
            }

            public void onResponse(String tag, ApiResponse<ArrayList<Moment>> response) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // An empty or missing page ends paging, and the next load-more then only calls
                // finishLoadmore.
                hasMore = (response.getData() != null && response.getData().size() > 0);
                if (response.getData() != null) {
                    moments.addAll(response.getData());
                }
                adapter.setData(moments);
            }

            @Override
            public void onFailure(String tag, Throwable msg) {
                if (reset != resets) {
                    return;
                }
                loading = false;
                // Undoes the post-increment made when the request was sent, so the failed page is
                // requested again next time.
                pageNo--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType(), refresh_srl, false).getMoments(status, String.valueOf(pageNo++));
    }

    private final MomentHandler handler = new MomentHandler(this);

    /**
     * Passed to the adapter, and holds the fragment weakly so queued messages do not keep it
     * alive.
     */
    private static class MomentHandler extends Handler {
        private final WeakReference<MomentFragment> fragmentRef;

        public MomentHandler(MomentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MomentFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment.hasMore && !fragment.loading) {

                    }
                    break;
            }
        }
    }

    private ResultCallback listener = new ResultCallback() {
        @Override
        public void onResult(Object data, int position, String tag) {
            // The item is cast to Moment and sent to DetailsActivity under the "data" extra,
            // whatever the tag.
            Moment moment = (Moment) data;
            switch (tag) {
            }

            Intent intent = new Intent(activity, DetailsActivity.class);
            intent.putExtra("data", moment);
            startActivity(intent);
        }
    };

}
