/*
 * Shows a one-to-one chat history read from a local database and sends new text messages to the
 * server. The history is loaded in init and again whenever a "refresh_message_count" local
 * broadcast arrives. Each load rebuilds the in-memory list, marks the conversation as read and
 * scrolls to the last item. After a send, whether it succeeds or fails, the message is stored
 * locally with a fail flag and appended to the list. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.alriren.xianbanghudong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.MessageAdapter;
import com.alriren.xianbanghudong.b.ChatDbHelper;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.FlagStore;

import java.util.ArrayList;

/**
 * 消息聊天页
 */

public class ChatActivity extends BaseActivity{

    @BindView(R.id.message_rv)
    RecyclerView message_rv;
    @BindView(R.id.input_et)
    EditText input_et;
    @BindView(R.id.send_tv)
    TextView send_tv;
    @BindView(R.id.input_rl)
    RelativeLayout input_rl;

    //消息
    private ArrayList<ChatMessage> messages;
    private MessageAdapter messageAdapter;

    //登陆用户信息
    private UserInfo loginUser;

    //目标用户
    private ChatUser targetUser;

    private ChatDbHelper messageDao;

    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("refresh_message_count"));
        init();
    }

    private void init(){
        FlagStore.setRefreshMessageCount(true);
        ButterKnife.bind(this);
        // The partner comes from the "data" extra, which must hold a ChatUser whose id parses as
        // an integer. A non-numeric id throws NumberFormatException on the next line.
        targetUser = (ChatUser) getIntent().getSerializableExtra("data");
        // A partner id of zero or below hides the input row, so that conversation can only be
        // read.
        if (Integer.parseInt(targetUser.getId()) <= 0) {
            input_rl.setVisibility(View.GONE);
        }
        onCreateToolbar(targetUser.getName());
        messageDao = new ChatDbHelper(this);
        messages = new ArrayList<ChatMessage>();
        messageAdapter = new MessageAdapter(this, messages, messageCallback);
        layoutManager = new LinearLayoutManager(this);
        message_rv.setLayoutManager(layoutManager);
        message_rv.setAdapter(messageAdapter);
        // loginUser must be set before loadMessages, because the query and every message built
        // from it use its id and name.
        loginUser = getUserInfo();

        loadMessages();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate admits only this action, so each delivered
            // broadcast reloads the history.
            if (action.equals("refresh_message_count")) {
                loadMessages();
            }
        }
    };

    @OnClick(R.id.input_et)
    public void scrollToBottom(){
        // This Handler is created on the UI thread and bound to its looper. The scroll runs 500 ms
        // after the click, and the what value 1 is never read.
        new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                message_rv.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }.sendEmptyMessageDelayed(1,500);
    }

    private void showMessages(ArrayList<ChatMessage> messages) {
        messageAdapter.setData(messages);
        message_rv.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    private void loadMessages() {
        // Clearing first lets repeated loads rebuild the list rather than append duplicates.
        messages.clear();
        Cursor cursor = messageDao.queryChatHistory(loginUser.getId(), targetUser.getId());
        // On an empty result, isAfterLast is already true here, so the loop body never runs and an
        // empty list is shown.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChatMessage msg = new ChatMessage();
            String targetId = cursor.getString(cursor.getColumnIndex("targetId"));
            msg.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            msg.setLoginUserId(loginUser.getId());
            msg.setLoginUsername(loginUser.getName());
            msg.setTargetUserId(targetId);
            msg.setTargetUsername(cursor.getString(cursor.getColumnIndex("targetName")));
            msg.setTargetUserAvatar(cursor.getString(cursor.getColumnIndex("targetUserAvatar")));
            msg.setTime(cursor.getString(cursor.getColumnIndex("createTime")));
            msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
            // The status flags are kept as strings; addLocalMessage writes them as "Y" or "N".
            msg.setIsSend(cursor.getString(cursor.getColumnIndex("isSend")));
            msg.setIsRead(cursor.getString(cursor.getColumnIndex("isRead")));
            msg.setIsFail(cursor.getString(cursor.getColumnIndex("isFail")));
            messages.add(msg);
            cursor.moveToNext();
        }
        cursor.close();
        // The conversation is marked read only after the rows were copied, so messages loaded in
        // this pass keep their earlier isRead value.
        messageDao.markAsRead(loginUser.getId(), targetUser.getId());
        showMessages(messages);
    }

    @OnClick(R.id.send_tv)
    public void sendMessage() {
        final String message = input_et.getText().toString();
        // Only zero-length text is skipped. Text made of spaces alone is still sent.
        if (!TextUtils.isEmpty(message)) {
            sendToServer(message);
        }
    }

    private void addLocalMessage(String message, boolean isFail) {
        ChatMessage msg = new ChatMessage();
        msg.setLoginUsername(loginUser.getName());
        msg.setLoginUserId(loginUser.getId());
        msg.setTargetUserId(targetUser.getId());
        msg.setTargetUsername(targetUser.getName());
        msg.setTargetUserAvatar(targetUser.getLogo());
        // The time is milliseconds since the epoch, written as a decimal string.
        msg.setTime(String.valueOf(System.currentTimeMillis()));
        msg.setContent(message);
        msg.setIsSend("Y");
        msg.setIsRead("Y");
        msg.setIsFail(isFail ? "Y" : "N");
        Logger.e("targetUserInfo == " + msg.getTime());
        Logger.e("targetUserInfo == " + msg.getContent());
        // The message is written to the database and also appended in memory, so the screen
        // updates without querying the history again.
        messageDao.insertChat(loginUser,msg);
        messages.add(msg);

        showMessages(messages);
    }

    private void sendToServer(final String message) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String call, Object response) {
                handleSuccess(call, (ApiResponse) response);
            }
            public void handleSuccess(String call, ApiResponse response) {
                // Both outcomes clear the input and keep the message locally. Only the fail flag
                // passed to addLocalMessage differs.
                input_et.setText("");
                addLocalMessage(message, false);
            }
            @Override
            public void onFailure(String call, Throwable t) {
                input_et.setText("");
                addLocalMessage(message, true);
            }
        }, new TypeToken<ApiResponse>() {}.getType(), null, false).sendChatMessage(loginUser.getId(), loginUser.getLogo(),
                loginUser.getName(), targetUser.getId(), message);
    }

    /**
     * 消息条目操作回调
     */
    private com.alriren.xianbanghudong.callback.ResultCallback messageCallback = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object value, int position, String call) {
            ChatMessage msg = (ChatMessage) value;
            "reSend".equals(call);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so broadcasts stop reaching this instance
        // once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

}
