/*
 * Keeps a local SQLite record of chat messages in one table named chat, where each row ties the
 * signed-in account (loginId) to one conversation partner (targetId). insertChat writes one
 * message. The two query methods return open cursors, one for the account's list and one for a
 * single conversation's history. The count, mark-read and delete methods all filter on the same
 * loginId and targetId columns. The two counters count rows whose isRead is 'N', and markAsRead
 * sets isRead to 'Y', so read state only means something if inserts use those two values.
 */
package com.alriren.xianbanghudong.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.Logger;

public class ChatDbHelper extends SQLiteOpenHelper {

    public ChatDbHelper(Context context) {
        // Opens or creates chatRecord.db at schema version 1. SQLiteOpenHelper calls onUpgrade
        // only when this number is raised above the version stored on the device.
        super(context, "chatRecord.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.e("ChatDBHelper onCreate");
        // Every column except the auto-increment id is TEXT NOT NULL, so a row with any null field
        // is rejected. The flags isSend, isRead and isFail are stored as text as well.
        db.execSQL(" Create table chat(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loginId TEXT not null," +
                "loginName TEXT not null," +
                "targetId TEXT not null," +
                "targetName TEXT not null," +
                "targetUserAvatar TEXT not null," +
                "createTime TEXT not null," +
                "content TEXT not null," +
                "isSend TEXT not null," +
                "isRead TEXT not null," +
                "isFail TEXT not null" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLite table names are case-insensitive, so this drops the chat table. Every stored
        // message is lost, and onCreate then rebuilds the table empty.
        db.execSQL(" DROP TABLE IF EXISTS  CHAT");
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example when a getter
     * returns null for one of the NOT NULL columns.
     */
    public long insertChat(UserInfo userInfo, ChatMessage chatMessage) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("loginId", userInfo.getId());
        values.put("loginName", userInfo.getName());
        values.put("targetId", chatMessage.getTargetUserId());
        values.put("targetName", chatMessage.getTargetUsername());
        values.put("targetUserAvatar", chatMessage.getTargetUserAvatar());
        values.put("createTime", chatMessage.getTime());
        values.put("content", chatMessage.getContent());
        values.put("isSend", chatMessage.getIsSend());
        values.put("isRead", chatMessage.getIsRead());
        values.put("isFail", chatMessage.getIsFail());
        Logger.e("targetUserInfo == " + chatMessage.getTargetUserId());
        Logger.e("targetUserInfo == " + chatMessage.getTargetUserAvatar());
        return db.insert("chat", null, values);
    }

    public Cursor queryChatList(String loginId) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns only this account's rows, newest createTime first. Because createTime is TEXT,
        // the sort compares strings, so it matches time order only if the stored format sorts that
        // way.
        Cursor cursor = db.query("chat ",
                new String[]{"id", "loginId", "loginName", "targetId", "content", "targetName", "targetUserAvatar", "createTime", "content", "isSend", "isRead", "isFail"},
                "loginId=?",
                new String[]{loginId},
                null,
                null,
                "createTime desc");
        // The cursor is left open, and the caller must close it.
        return cursor;
    }

    public Cursor queryChatHistory(String loginId, String targetId) {
        SQLiteDatabase db = getWritableDatabase();
        // Has no ORDER BY, so the row order is whatever SQLite returns. String.valueOf turns a
        // null id into the text "null" instead of binding SQL NULL.
        Cursor cursor = db.rawQuery("select * from chat where targetId = ? and loginId= ?",
                new String[]{String.valueOf(targetId), String.valueOf(loginId)});
        return cursor;
    }

    /**
     * 根据 targetId 查询未读消息的个数
     */
    public int countUnread(String loginId, String targetId) {
        // Counts by fetching every matching row and taking the cursor size, then closes the cursor.
        SQLiteDatabase db = getWritableDatabase();
        // A row counts only when isRead is exactly 'N'. Example: a pair with three 'N' rows and
        // one 'Y' row returns 3.
        Cursor cursor = db.rawQuery("select * from chat where targetId = ? and isRead='N' and loginId= ?",
                new String[]{String.valueOf(targetId), String.valueOf(loginId)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int countUnreadAll(String loginId) {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the same counting as countUnread, but across every partner of the account, so it
        // equals the sum of countUnread over all targetIds.
        Cursor cursor = db.rawQuery("select * from chat where loginId = ? and isRead='N'",
                new String[]{String.valueOf(loginId)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void markAsRead(String loginId, String targetId) {
        SQLiteDatabase db = getWritableDatabase();
        // Marks the whole conversation read in one statement. Rows already 'Y' are rewritten
        // unchanged, and a pair with no rows changes nothing.
        db.execSQL("update chat set isRead='Y' where targetId = ? and loginId= ?",
                new Object[]{String.valueOf(targetId), String.valueOf(loginId)});
    }

    // 删除与 targetId 的所有聊天记录
    public void deleteChat(String loginId, String targetId) {
        SQLiteDatabase db = getWritableDatabase();
        // The bind order here is loginId then targetId, matching this statement's placeholders,
        // which is the reverse of the order the reads use.
        db.execSQL("delete from chat where loginId = ? and targetId= ?",
                new Object[]{String.valueOf(loginId), String.valueOf(targetId)});
    }

}
