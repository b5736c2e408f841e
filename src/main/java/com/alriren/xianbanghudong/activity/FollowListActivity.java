/*
 * Shows a paged list of the users that someone follows, with pull-to-refresh and load-more. The
 * user comes from the "id" intent extra or, if that is absent, the signed-in user. onResume,
 * refresh and any permitted load-more all go through loadPage, which requests the current page and
 * then advances the counter. The hasMore and loading flags are shared by the listeners, the
 * network callback and FollowListHandler, and gate every request. Responses are appended to users
 * and passed to the adapter, and empty_ll is visible whenever the adapter holds no items.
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

public class FollowListActivity extends BaseActivity {

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.user_rv)
    RecyclerView user_rv;
    @BindView(R.id.empty_ll)
    LinearLayout empty_ll;
    /**
     * Page number for the next request, starting at 1. loadPage sends the current value and then
     * advances it.
     */
    private int page = 1;
    private String userId;
    /**
     * Cleared when a response contains no users, which stops load-more until resetList sets it
     * again.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    private ArrayList<UserEntry> users;
    private UserListAdapter adapter;
    /**
     * Given to the adapter. Messages with what 1 sent to it start loadPage when hasMore and
     * loading allow it.
     */
    private final FollowListHandler handler = new FollowListHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("id");
        // A missing or empty extra shows the signed-in user's own follow list.
        if (TextUtils.isEmpty(userId)) {
            userId = getUserInfo().getId();
        }
        onCreateToolbar("关注");
        users = new ArrayList<>();
        adapter = new UserListAdapter(this, users, handler);
        user_rv.setLayoutManager(new LinearLayoutManager(this));
        user_rv.setAdapter(adapter);
        // onLoadmore loads the next page if allowed, otherwise finishLoadmore ends the footer animation. onRefresh resets to
        // page 1 and reloads.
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
        // Every resume starts again from page 1, so earlier loaded pages are discarded and
        // refetched.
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
        // Raised before the request goes out, so load-more triggers and handler messages arriving
        // meanwhile are ignored.
        loading = true;

        // The post-increment sends the current page and advances the counter: after resetList, "1"
        // is requested and page becomes 2. Only the listed user's id and the page number are sent.
        getApiRetrofit(new ResultCallback() {

            @Override
            public void onSuccess(String message, Object result) {
                // The untyped result is cast to ApiResponse and handed to onResult, whose generic
                // payload matches the TypeToken passed below.
                onResult(message, (ApiResponse) result);
            }

            public void onResult(String message, ApiResponse<ArrayList<UserEntry>> response) {
                loading = false;
                // An empty page ends paging. For example, if page 4 returns an empty list, hasMore
                // becomes false and later load-more gestures only stop the footer.
                hasMore = !response.getData().isEmpty();
                users.addAll(response.getData());
                adapter.setData(users);
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                // Resetting loading allows another request to start. The empty view follows the
                // items already shown.
                loading = false;
                empty_ll.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new TypeToken<ApiResponse<ArrayList<UserEntry>>>() {
        }.getType(), refresh_srl, true).getFollowList(userId, String.valueOf(page++));
    }

    /**
     * The handler is static and holds only a weak reference, so pending messages do not keep a
     * destroyed activity in memory; once the activity is collected, messages are ignored.
     */
    private static class FollowListHandler extends Handler {

        private final WeakReference<FollowListActivity> activityRef;

        public FollowListHandler(FollowListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // Mirrors the onLoadmore guard, so a message arriving during a running load or
                // after the last page does nothing.
                if (activity.hasMore && !activity.loading) {
                    activity.loadPage();
                }
            }
        }
    }
}
