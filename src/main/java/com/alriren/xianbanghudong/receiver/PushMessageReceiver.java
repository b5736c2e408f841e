package com.alriren.xianbanghudong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.util.Logger;

/**
 * Turns the push SDK's broadcasts into the app's local ones: a custom message (a new chat
 * message) becomes "new_message", which makes MainActivity load the unread messages, and an
 * opened notification brings MainActivity up and sends "message_click" (switch to the message
 * tab).
 */
public class PushMessageReceiver extends BroadcastReceiver {

    // JPush's action and extra names (the JPushInterface stand-in has no constants for them)
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE_RECEIVED.equals(action)) {
            Logger.e("push message == " + intent.getStringExtra(EXTRA_MESSAGE) + " & " + intent.getStringExtra(EXTRA_EXTRA));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("new_message"));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            Intent main = new Intent(context, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_click"));
        }
    }
}
