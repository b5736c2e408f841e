/*
 * Shows a paged list of a user's fans, with pull-to-refresh and load-more. The listed user comes
 * from the "id" intent extra and falls back to the signed-in user. Every onResume, every refresh
 * and every allowed load-more calls loadPage, which requests the current page number and then
 * advances it. The hasMore and loading flags are read by the refresh listener, the network
 * callback and FansListHandler; they stop a new page from being requested while one is in flight
 * or after an empty page. Results are appended to users and pushed to the adapter, and empty_ll is
 * shown while the adapter has no items.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.UserListAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.UserEntry;
import com.alriren.xianbanghudong.model.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FansListActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.user_rv)
    RecyclerView user_rv;
    @BindView(R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * Backing list shared with the adapter. resetList clears it, and each successful response
     * appends to it.
     */
    private ArrayList<UserEntry> users;
    private UserListAdapter adapter;
    /**
     * Next page to request, counted from 1. loadPage sends the current value and then advances it.
     */
    private int page = 1;
    private String userId;
    /**
     * Becomes false once a page comes back empty, which blocks further load-more until resetList.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Handed to the adapter. A message with what 1 sent to it triggers loadPage when hasMore and
     * loading allow it.
     */
    private final FansListHandler handler = new FansListHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("粉丝");
        // An absent or empty extra means the signed-in user's own fans are listed.
        userId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(userId)) {
            userId = getUserInfo().getId();
        }
        users = new ArrayList<>();
        adapter = new UserListAdapter(this, users, handler);
        user_rv.setLayoutManager(new LinearLayoutManager(this));
        user_rv.setAdapter(adapter);
        // onLoadmore is the load-more callback and onRefresh is the pull-to-refresh callback. When no load is
        // allowed, finishLoadmore is called so the footer does not keep spinning.
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore && !loading) {
                    loadPage();
                } else {
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                resetList();
                loadPage();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so pages fetched by scrolling are dropped and the
        // first page is fetched again.
        resetList();
        loadPage();
    }

    private void resetList() {
        page = 1;
        hasMore = true;
        users.clear();
        adapter.setData(users);
    }

    private void loadPage() {
        // Set before the request, so a load-more or a handler message arriving meanwhile does
        // nothing.
        loading = true;

        // The post-increment sends the current page and advances the counter: the first call after
        // resetList requests "1" and leaves page at 2. The request carries both the signed-in
        // user's id and the listed user's id.
        getApiRetrofit(new ResultCallback() {

            @Override
            public void onSuccess(String message, Object result) {
                // The callback receives an untyped result. It is cast to ApiResponse and handed to
                // onResult, whose payload type matches the TypeToken given below.
                onResult(message, (ApiResponse) result);
            }

            public void onResult(String message, ApiResponse<ArrayList<UserEntry>> response) {
                loading = false;
                // An empty page ends paging. For example, if page 3 returns no users, hasMore
                // becomes false and onLoadmore then only finishes the footer.
                hasMore = !response.getData().isEmpty();
                users.addAll(response.getData());
                adapter.setData(users);
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                // Clearing loading lets a later refresh or load-more start a request. The empty
                // view reflects whatever is already listed.
                loading = false;
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            }
        }, new TypeToken<ApiResponse<ArrayList<UserEntry>>>() {
        }.getType(), refresh_srl, true).getFansList(getUserInfo().getId(), userId, String.valueOf(page++));
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * finished activity alive; once the activity is collected, messages do nothing.
     */
    private static class FansListHandler extends Handler {

        private final WeakReference<FansListActivity> activityRef;

        public FansListHandler(FansListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FansListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // Same guard as onLoadmore, so a message that arrives during a running load or
                // after paging has ended is dropped.
                if (activity.hasMore && !activity.loading) {
                    activity.loadPage();
                }
            }
        }
    }
}
