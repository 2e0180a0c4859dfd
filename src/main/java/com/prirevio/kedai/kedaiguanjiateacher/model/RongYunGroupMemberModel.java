package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One member of a chat group; avatar may be absent.
 */
public class RongYunGroupMemberModel {

    private String userId;
    private String name;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
