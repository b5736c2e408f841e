/*
 * Plain mutable holder for one stored chat line, filled through setters and read back through
 * getters. It records both sides of a conversation: the signed-in user's id and name, and the
 * partner's id, name and avatar. Because the partner's details are copied in, a line carries them
 * itself. id and loginUsername have setters but no getters, so this class lets them be written but
 * not read.
 */
package com.alriren.xianbanghudong.model;

/**
 * One chat line as stored by ChatDbHelper. Every value is text: time is epoch milliseconds,
 * isSend/isRead/isFail are "Y"/"N".
 */
public class ChatMessage {

    /**
     * Write-only here: setId exists but there is no getter.
     */
    private String id;
    private String loginUserId;
    private String loginUsername;
    private String targetUserId;
    private String targetUsername;
    private String targetUserAvatar;
    private String time;
    private String content;
    /**
     * isSend, isRead and isFail are text rather than boolean, so any check must compare strings
     * and not test a flag directly.
     */
    private String isSend;
    private String isRead;
    private String isFail;

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setLoginUsername(String loginUsername) {
        this.loginUsername = loginUsername;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUsername() {
        return targetUsername;
    }

    public void setTargetUsername(String targetUsername) {
        this.targetUsername = targetUsername;
    }

    public String getTargetUserAvatar() {
        return targetUserAvatar;
    }

    public void setTargetUserAvatar(String targetUserAvatar) {
        this.targetUserAvatar = targetUserAvatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsFail() {
        return isFail;
    }

    public void setIsFail(String isFail) {
        this.isFail = isFail;
    }
}
