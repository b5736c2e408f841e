/*
 * Saves three received chat messages for user "1" (two unread ones from user 2 and one read one
 * from user 3), then checks ChatDbHelper's history query, unread counts, mark-as-read and delete
 * for the conversation with user 2.
 */
package com.alriren.xianbanghudong.b;

import android.database.Cursor;

import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.UserInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatDbHelperTest {

    /**
     * Every field except the target, the content and isRead is fixed, so the messages differ only
     * in conversation and read state.
     */
    private static ChatMessage message(String target, String content, String isRead) {
        ChatMessage m = new ChatMessage();
        m.setTargetUserId(target);
        m.setTargetUsername("u" + target);
        m.setTargetUserAvatar("");
        m.setTime("2024-01-01 10:00");
        m.setContent(content);
        m.setIsSend("N");
        m.setIsRead(isRead);
        m.setIsFail("N");
        return m;
    }

    @Test
    public void savedMessageIsReadBackForItsConversationAndCountedUnread() {
        ChatDbHelper db = new ChatDbHelper(RuntimeEnvironment.getApplication());
        // The owner is parsed from JSON with id "1", which is the first argument of every query
        // below.
        UserInfo me = new Gson().fromJson("{\"id\":\"1\",\"name\":\"me\"}", UserInfo.class);
        db.insertChat(me, message("2", "你好", "N"));
        db.insertChat(me, message("2", "在吗", "N"));
        db.insertChat(me, message("3", "别的", "Y"));

        Cursor c = db.queryChatHistory("1", "2");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // All three messages share one time, and the first row is expected to be the first message
        // inserted.
        assertEquals("你好", c.getString(c.getColumnIndex("content")));
        c.close();
        assertEquals(2, db.countUnread("1", "2"));
        db.markAsRead("1", "2");
        // The total drops to 0 because the message from user 3 was saved already read.
        assertEquals(0, db.countUnreadAll("1"));
        db.deleteChat("1", "2");
        assertEquals(0, db.queryChatHistory("1", "2").getCount());
    }
}
