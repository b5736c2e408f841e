/*
 * Shows the user's blacklist as a paged RecyclerView with pull-to-refresh and load-more. onResume
 * and a pull-to-refresh clear the list and fetch page one. Load-more, and a message with what == 1
 * sent by the adapter through the handler, fetch the next page only when more pages are expected
 * and no request is in flight. pageIndex, hasMore and loading are shared by every path: pageIndex
 * advances as each request is built and steps back when that request fails.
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
import com.alriren.xianbanghudong.adapter.UserListAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.entity.UserItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 黑名单
 */
public class BlacklistActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.user_rv)
    RecyclerView user_rv;

    //用户适配器
    private UserListAdapter userAdapter;

    /**
     * The single list handed to the adapter. Each successful page is appended to it, and resetList
     * empties it.
     */
    private ArrayList<UserItem> userList;

    /**
     * Page number sent with the next request. It starts at 1, goes up by one each time a request
     * is issued, and goes back down when that request fails.
     */
    private int pageIndex = 1;

    /**
     * Set to false once a page comes back empty. It then blocks load-more and handler-triggered
     * fetches until resetList sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * True from the moment a request is issued until its success or failure callback runs. It
     * keeps a second fetch from overlapping the first.
     */
    private boolean loading = false;

    /**
     * Passed to the adapter so that it can ask for the next page by sending a message whose what
     * is 1.
     */
    private final BlacklistHandler handler = new BlacklistHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.blacklist));
        userList = new ArrayList<>();
        userAdapter = new UserListAdapter(this,userList,handler);
        user_rv.setLayoutManager(new LinearLayoutManager(this));
        user_rv.setAdapter(userAdapter);
        // The two callbacks differ. onLoadmore may decline to fetch, while onRefresh always starts again from
        // page one.
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore == false || loading == true) {
                    // No request is made here, so the load-more indicator has to be closed
                    // explicitly.
                    refresh_srl.finishLoadmore();
                } else {
                    loadPage();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetList();
                loadPage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here, and the list
        // reloads from page one each time the screen returns to the foreground.
        resetList();
        loadPage();
    }

    private void resetList(){
        pageIndex = 1;
        hasMore = true;
        userList.clear();
        userAdapter.setData(userList);
    }

    private void loadPage(){
        loading = true;
        // The request sends pageIndex and then increments it. For example, the first call sends
        // "1" and leaves pageIndex at 2, and a failure brings it back to 1.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String call, Object response) {
                handleSuccess(call, (ApiResponse) response);
            }

            public void handleSuccess(String call, ApiResponse<ArrayList<UserItem>> response) {
                loading = false;
                // Only an empty page ends paging. A page with any number of items keeps hasMore
                // true.
                hasMore = !response.getData().isEmpty();
                userList.addAll(response.getData());
                userAdapter.setData(userList);
            }

            @Override
            public void onFailure(String call, Throwable t) {
                // Clears the in-flight flag and takes the page index back, so a later trigger
                // asks for the failed page again.
                loading = false;
                pageIndex--;
            }
        }, new TypeToken<ApiResponse<ArrayList<UserItem>>>() {}.getType(), refresh_srl, true)
                .getBlacklist(getUserInfo().getId(), String.valueOf(pageIndex++));
    }

    private static class BlacklistHandler extends Handler {
        /**
         * Use WeakReference to avoid Memory Leaks
         */
        private final WeakReference<BlacklistActivity> activityRef;

        public BlacklistHandler(BlacklistActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlacklistActivity act = activityRef.get();
            switch (msg.what){
                case 1:
                    // This uses the same guard as onLoadmore, so a message from the adapter cannot
                    // start a second request or page past the end.
                    if (act.hasMore && !act.loading) {
                        act.loadPage();
                    }
                    break;
            }
        }
    }

}
