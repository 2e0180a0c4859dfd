// Stand-in for the RongCloud IM lib's MessageContent: base of every message body (encode to bytes, sender and mention JSON helpers).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;

    protected MessageContent() {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    /** {"id","name","portrait"} of the sender, or null when none is set. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            o.putOpt("id", userInfo.getUserId());
            o.putOpt("name", userInfo.getName());
            o.putOpt("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        } catch (Exception ignored) {
            // putOpt only throws for non-finite numbers
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        if (o == null) {
            return null;
        }
        String portrait = o.optString("portrait", null);
        return new UserInfo(o.optString("id", null), o.optString("name", null),
                TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    /** {"type","userIdList","mentionedContent"}, or null when nobody is mentioned. */
    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            // The type is written here as its enum name, while RongCloud's message JSON gives it
            // as a number, 1 for ALL and 2 for PART; parseJsonToMentionInfo below reads only the
            // name form.
            o.putOpt("type", mentionedInfo.getType() == null ? null : mentionedInfo.getType().name());
            o.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            o.putOpt("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (Exception ignored) {
            // see getJSONUserInfo
        }
        return o;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject o) {
        if (o == null) {
            return null;
        }
        String type = o.optString("type", null);
        List<String> ids = new ArrayList<>();
        JSONArray a = o.optJSONArray("userIdList");
        for (int i = 0; a != null && i < a.length(); i++) {
            ids.add(a.optString(i));
        }
        return new MentionedInfo(type == null ? null : MentionedInfo.MentionedType.valueOf(type), ids,
                o.optString("mentionedContent", null));
    }
}
