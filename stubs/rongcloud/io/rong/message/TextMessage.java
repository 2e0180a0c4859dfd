// Stand-in for the RongCloud IM lib's TextMessage: a plain text message body, encoded as {"content"}.
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            // Only content, user and mentionedInfo are written; the SDK's TextMessage also keeps
            // an extra string and encodes it under "extra".
            o.put("content", content);
            o.putOpt("user", getJSONUserInfo());
            o.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            return null;
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel in) {
            TextMessage m = obtain(ParcelUtils.readFromParcel(in));
            m.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            m.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
            return m;
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
