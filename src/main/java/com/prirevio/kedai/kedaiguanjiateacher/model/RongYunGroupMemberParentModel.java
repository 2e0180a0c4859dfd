package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.util.List;

/**
 * A chat group: its notice and its members.
 */
public class RongYunGroupMemberParentModel {

    private String notice;
    private List<RongYunGroupMemberModel> users;

    public String getNotice() {
        return notice;
    }

    public List<RongYunGroupMemberModel> getUsers() {
        return users;
    }
}
