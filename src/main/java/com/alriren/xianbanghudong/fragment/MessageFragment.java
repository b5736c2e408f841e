/*
 * Lists the logged-in user's chats, read from a local database and grouped by the other user's id.
 * initView either runs init at once or, when no user is cached, opens login and waits for a
 * "login_success" broadcast. init registers the local receiver, creates the database helper, the
 * map and the adapter, then calls loadMessages. After that, a "refresh_message_count" broadcast or
 * a "delete" result from the adapter reloads the same map, and onDestroyView unregisters the
 * receiver.
 */
package com.alriren.xianbanghudong.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.adapter.MessageAdapter2;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.b.ChatDbHelper;
import com.alriren.xianbanghudong.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_message;
    }

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.message_rv)
    RecyclerView message_rv;

    /**
     * Kept from onAttach and used as the context for broadcasts, the database helper, the adapter
     * and the login screen.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        activity = ac;

    }

    @Override
    protected void initView(View view, Bundle s) {
        ButterKnife.bind(this, view);

        // init is skipped when no user is cached; the receiver then waits for login to run it.
        if (UserCache.getUserInfo() == null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("login_success"));
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        init();
    }

    private UserInfo userInfo;
    private int pageNo = 1;
    private boolean hasMore = true;
    private boolean loading = false;
    private ChatDbHelper dbHelper;
    /**
     * The adapter is given this same map, so loadMessages clears and refills it in place rather
     * than replacing it.
     */
    private HashMap<String, ArrayList<ChatMessage>> chatMap;
    private MessageAdapter2 adapter;

    /**
     * Must run before loadMessages, which needs userInfo, dbHelper, chatMap and adapter to be set.
     */
    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("new_message");
        filter.addAction("login_success");
        filter.addAction("refresh_message_count");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

        userInfo = UserCache.getUserInfo();
        chatMap = new HashMap<>();
        dbHelper = new ChatDbHelper(activity);
        adapter = new MessageAdapter2(activity, chatMap, listener);
        message_rv.setLayoutManager(new LinearLayoutManager(activity));
        message_rv.setAdapter(adapter);

        loadMessages();
    }

    /**
     * Groups the stored chat messages of the logged-in user by target user id.
     */
    private void loadMessages() {
        ChatMessage chatMessageModel;
        // Clearing first means each reload rebuilds every group from the database, so a deleted
        // chat disappears instead of lingering.
        chatMap.clear();
        Cursor cursor = dbHelper.queryChatList(userInfo.getId());
        // An empty cursor ends the loop at once and leaves the map empty. For example, rows with
        // targetId A, B, A give {A: [first, third], B: [second]}. Within a group, rows keep cursor
        // order, while the order of groups follows the HashMap.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            chatMessageModel = new ChatMessage();
            String targetId = cursor.getString(cursor.getColumnIndex("targetId"));
            chatMessageModel.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            chatMessageModel.setLoginUserId(userInfo.getId());
            chatMessageModel.setLoginUsername(userInfo.getName());
            chatMessageModel.setTargetUserId(targetId);
            chatMessageModel.setTargetUsername(cursor.getString(cursor.getColumnIndex("targetName")));
            chatMessageModel.setTargetUserAvatar(cursor.getString(cursor.getColumnIndex("targetUserAvatar")));
            chatMessageModel.setTime(cursor.getString(cursor.getColumnIndex("createTime")));
            chatMessageModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
            chatMessageModel.setIsSend(cursor.getString(cursor.getColumnIndex("isSend")));
            chatMessageModel.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));

            Logger.e("chatMessageModelchatMessageModel == " + chatMessageModel.getContent());
            Logger.e("chatMessageModelchatMessageModel == " + chatMessageModel.getTime());
            ArrayList<ChatMessage> messageGroup;
            if (chatMap.containsKey(targetId)) {
                messageGroup = chatMap.get(targetId);
            } else {
                messageGroup = new ArrayList<>();
            }
            messageGroup.add(chatMessageModel);
            // Putting back a list that is already in the map changes nothing; the put matters only
            // for a new group.
            chatMap.put(targetId, messageGroup);
        }
        // The cursor is closed after all rows are read and before the adapter receives the map.
        cursor.close();
        adapter.setMessageGroups(chatMap);
    }

    private final MessageHandler handler = new MessageHandler(this);

    private static class MessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the fragment alive.
         */
        private final WeakReference<MessageFragment> fragmentRef;

        public MessageHandler(MessageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    if (fragment.hasMore && !fragment.loading) {

                    }
                    break;
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After login, init runs again with the newly cached user and builds a fresh map,
            // database helper and adapter; it registers the receiver again, so the old registration
            // goes first.
            if (intent.getAction().equals("login_success")) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                init();
            } else if (intent.getAction().equals("refresh_message_count")) {
                loadMessages();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes whichever registration is current: the login-only one from initView or the one
        // made by init.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    private ResultCallback listener = new ResultCallback() {
        @Override
        public void onResult(Object data, int position, String tag) {
            // Only the "delete" tag reloads; other tags from the adapter are ignored.
            if ("delete".equals(tag)) {
                loadMessages();
            }
        }
    };
}
