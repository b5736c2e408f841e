/*
 * Drives the chat screens end to end against the per-test stub server. Users log in through the
 * app's own request and open a chat with a user given by id, then type and tap send. The tests
 * check both what the server's store received and what the screens show. The first test covers
 * sending, clearing the input and a refused message. The second builds unread messages from two
 * senders, then checks the main screen's badge, the conversation list, a push-triggered fetch and
 * deletion by long press. The third adds a conversation list fragment before anyone logs in,
 * checks that it fills on the login broadcast, and checks that it stops reacting once removed.
 */
package com.alriren.xianbanghudong;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.ChatActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.b.ChatDbHelper;
import com.alriren.xianbanghudong.fragment.MessageFragment;
import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.receiver.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends JobHarness {

    /**
     * Builds a ChatActivity taken through create, start and resume, with the other party passed as
     * a ChatUser in the "data" extra; the logo is left empty.
     */
    private ChatActivity openChat(String id, String name) {
        ChatUser to = new ChatUser();
        to.setId(id);
        to.setName(name);
        to.setLogo("");
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("data", to)).setup().get();
    }

    /**
     * Fills the input, taps send, then moves the looper clock on 100 ms so the posts the send
     * schedules run; the server's answer may still be pending, which is why callers follow with
     * waitFor.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_et)).setText(text);
        chat.findViewById(R.id.send_tv).performClick();
        idleFor(100);
    }

    @Test
    public void sentMessagesReachTheServerAndShowInTheChat() {
        login("13800000002", "123456");
        ChatActivity chat = openChat("1", "张三");
        // An empty send adds nothing: the count checked after the next send is 1, not 2.
        send(chat, "");
        send(chat, "你好");
        waitFor(() -> list(chat, R.id.message_rv).getAdapter().getItemCount() == 1);
        send(chat, "还在吗");
        waitFor(() -> list(chat, R.id.message_rv).getAdapter().getItemCount() == 2);
        // Both messages reached the server's store in send order: the first names user "1" as
        // touserid, and the second carries the logged-in sender's name.
        assertEquals(2, server.store().messages.size());
        assertEquals("1", server.store().messages.get(0).s("touserid"));
        assertEquals("你好", server.store().messages.get(0).s("info"));
        assertEquals("李四", server.store().messages.get(1).s("username"));
        RecyclerView rv = list(chat, R.id.message_rv);
        // Row 1 holds the second message, and the input has been cleared after the send.
        assertEquals("还在吗", ((TextView) rv.getChildAt(1).findViewById(R.id.content_tv)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.input_et)).getText().toString());

        // refused by the server (blocked): kept locally, flagged for resending
        server.store().blacklist.add("1:2");
        // The block entry pairs user 1 with sender 2, so the store stays at two while the list
        // still grows to three.
        send(chat, "被屏蔽");
        waitFor(() -> list(chat, R.id.message_rv).getAdapter().getItemCount() == 3);
        assertEquals(2, server.store().messages.size());
        // Only the refused row shows the resend marker; the delivered row before it keeps the
        // marker gone.
        assertEquals(View.VISIBLE, list(chat, R.id.message_rv).getChildAt(2).findViewById(R.id.re_send_tv).getVisibility());
        assertEquals(View.GONE, list(chat, R.id.message_rv).getChildAt(1).findViewById(R.id.re_send_tv).getVisibility());
    }

    @Test
    public void unreadMessagesFetchedAtStartShowInTheBadgeAndTheConversationList() {
        // User 2 sends two messages to user 1 and user 3 sends one, so user 1 starts with three
        // unread messages from two senders.
        login("13800000002", "123456");
        ChatActivity chat = openChat("1", "张三");
        send(chat, "第一条");
        waitFor(() -> server.store().messages.size() == 1);
        send(chat, "第二条");
        waitFor(() -> server.store().messages.size() == 2);
        login("13800000003", "123456");
        send(openChat("1", "张三"), "王五来了");
        waitFor(() -> server.store().messages.size() == 3);

        // Gives the three messages times one second apart in send order, so the newest message per
        // sender is well defined.
        for (int i = 0; i < 3; i++) server.store().messages.get(i).set("createtime", "2024-03-01 10:00:0" + i);
        login("13800000001", "123456");
        // The main screen fetches unread messages as it starts; the badge on the third bottom menu
        // item shows their total, 2 + 1 = 3.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> badge(main).getVisibility() == View.VISIBLE);
        assertEquals("3", badge(main).getText().toString());

        // Tapping that third item shows the conversation list: one row per sender, each with its
        // latest message and its own unread count.
        list(main, R.id.main_bottom_menu_rv).getChildAt(2).findViewById(R.id.tab_home_ll).performClick();
        idleFor(100);
        RecyclerView conv = list(main, R.id.message_rv);
        assertEquals(2, conv.getAdapter().getItemCount());
        assertEquals("第二条", text(row(main, "李四"), R.id.message_content_tv));
        assertEquals("2", text(row(main, "李四"), R.id.message_unread_tv));
        assertEquals("1", text(row(main, "王五"), R.id.message_unread_tv));

        // a pushed message makes the app fetch it
        login("13800000003", "123456");
        send(openChat("1", "张三"), "推送的");
        waitFor(() -> server.store().messages.size() == 4);
        login("13800000001", "123456");
        // Delivering the push broadcast directly makes the app fetch again: user 3's unread count
        // goes from 1 to 2, and the total goes from 3 to 4.
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        waitFor(() -> "4".equals(badge(main).getText().toString()));
        assertEquals("推送的", text(row(main, "王五"), R.id.message_content_tv));
        assertEquals("2", text(row(main, "王五"), R.id.message_unread_tv));

        // long press deletes a conversation
        row(main, "李四").performLongClick();
        // Confirming the dialog removes user 2's conversation, leaving user 3's as the only row.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(1, list(main, R.id.message_rv).getAdapter().getItemCount());
        assertEquals("王五", text(list(main, R.id.message_rv).getChildAt(0), R.id.message_name_tv));
    }

    /**
     * Finds the conversation row whose name text matches, among the rows bound within the 1080 x
     * 1920 layout that list() gives; fails the test when none matches.
     */
    private static View row(MainActivity main, String name) {
        RecyclerView rv = list(main, R.id.message_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(text(rv.getChildAt(i), R.id.message_name_tv))) return rv.getChildAt(i);
        }
        throw new AssertionError("no conversation with " + name);
    }

    /**
     * The unread badge sits in the third bottom menu item.
     */
    private static TextView badge(MainActivity main) {
        return list(main, R.id.main_bottom_menu_rv).getChildAt(2).findViewById(R.id.message_num_tv);
    }

    /**
     * Builds an incoming, unread, not-failed message from the given user id, with a generated user
     * name and the current time in milliseconds, ready to be written straight into the local
     * database.
     */
    private static ChatMessage received(String from, String text) {
        ChatMessage m = new ChatMessage();
        m.setTargetUserId(from);
        m.setTargetUsername("u" + from);
        m.setTargetUserAvatar("");
        m.setTime(String.valueOf(System.currentTimeMillis()));
        m.setContent(text);
        m.setIsSend("N");
        m.setIsRead("N");
        m.setIsFail("N");
        return m;
    }

    @Test
    public void conversationListOpenedLoggedOutFillsOnLoginAndStopsWithItsView() {
        // A bare host activity holds the fragment, so only the fragment's own reactions to
        // broadcasts are tested; it is added before login, so it starts empty.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageFragment list = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        UserInfo me = login("13800000001", "123456");
        // The conversation is written to the local database directly rather than fetched, and the
        // login broadcast makes the fragment read it.
        ChatDbHelper db = new ChatDbHelper(host);
        db.insertChat(me, received("2", "你好"));
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("login_success"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.getView().findViewById(R.id.message_rv);
        assertEquals(1, rv.getAdapter().getItemCount());

        // After removal the fragment must not react: the list held from before still counts one,
        // even though a second conversation is stored and the refresh broadcast is sent.
        host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        db.insertChat(me, received("3", "在吗"));
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("refresh_message_count"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
