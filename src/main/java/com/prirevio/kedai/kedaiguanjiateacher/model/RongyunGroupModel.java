package com.prirevio.kedai.kedaiguanjiateacher.model;

import io.rong.imkit.model.UIConversation;

/**
 * One chat group row; createDate is millis as text, content is set on the client, not by Gson.
 */
public class RongyunGroupModel {

    private String id;
    private String name;
    private String avatar;
    private String createDate;
    private int unreadMessageCount;
    private transient UIConversation content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * The IM client's count once a conversation is attached, else the server's.
     */
    public int getUnreadMessageCount() {
        return content != null ? content.getUnReadMessageCount() : unreadMessageCount;
    }

    public UIConversation getContent() {
        return content;
    }

    public void setContent(UIConversation content) {
        this.content = content;
    }
}
