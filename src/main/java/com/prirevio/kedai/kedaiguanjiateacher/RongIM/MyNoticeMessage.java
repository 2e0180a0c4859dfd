/*
 * A custom message content registered under the tag "app:RedPkgMsg", carrying a content, a title
 * and an optional extra, plus the user info and mention info kept by the base class. Messages
 * travel two ways. The byte constructor and `encode` use UTF-8 JSON, and `encode` turns `[/uXXXX]`
 * tokens into characters. The Parcel constructor and `writeToParcel` must read and write the same
 * fields in the same order. `rollCallText` builds the summary text for a roll-call notice from a
 * list of student status codes.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:RedPkgMsg", flag = 3)
public class MyNoticeMessage extends MessageContent {
	private static final String TAG = "MyNoticeMessage";
	protected String extra;

	public void setContent(String content) {
		this.content = content;
	}

	private String content;

	public void setTitle(String title) {
		this.title = title;
	}

	private String title;

	public void setExtra(String extra) {
		this.extra = extra;
	}


	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}


	/**
	 * Only the content is offered for search; title and extra are not.
	 */
	public List<String> getSearchableWord() {
		List<String> result = new ArrayList<String>();
		result.add(content);
		return result;
	}

	public String getTitle() {
		return title;
	}



	protected MyNoticeMessage() {

	}

	/**
	 * Parses UTF-8 JSON; each key is read only when present, so a missing key leaves its field
	 * null. On a JSONException, fields set before the error are kept and the error is only logged.
	 */
	public MyNoticeMessage(byte[] data) {
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj.has("content"))
				this.setContent(jsonObj.optString("content"));
			if (jsonObj.has("title"))
				this.setTitle(jsonObj.optString("title"));

			if (jsonObj.has("extra"))
				this.setExtra(jsonObj.optString("extra"));

			// User and mention objects are parsed with the base class's helpers and stored on the
			// base class.
			if (jsonObj.has("user"))
				this.setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));

			if (jsonObj.has("mentionedInfo"))
				this.setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

		} catch (JSONException e) {
			RLog.e(TAG, "JSONException " + e.getMessage());
		}
	}

	public static final Parcelable.Creator<MyNoticeMessage> CREATOR = new Parcelable.Creator<MyNoticeMessage>() {

		@Override
		public MyNoticeMessage createFromParcel(Parcel source) {
			return new MyNoticeMessage(source);
		}

		@Override
		public MyNoticeMessage[] newArray(int size) {
			return new MyNoticeMessage[size];
		}
	};

	/**
	 * Reads in the order `writeToParcel` writes: extra, content, title, user info, then mention
	 * info.
	 */
	public MyNoticeMessage(Parcel in) {
		setExtra(ParcelUtils.readFromParcel(in));
		setContent(ParcelUtils.readFromParcel(in));
		setTitle(ParcelUtils.readFromParcel(in));
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
		setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
	}

	public MyNoticeMessage(String content, String title) {
		setContent(content);
		setTitle(title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Replaces each `[/u<hex>]` token with the character at that code point; for example "[/u41]"
	 * gives parseInt("41", 16) = 65, which is "A". `quoteReplacement` stops a produced "$" or "\"
	 * from being treated as a group reference. A null input throws, so content and title must be
	 * set before `encode`.
	 */
	private String getEmotion(String fromSource) {

		Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
		Matcher matcher = pattern.matcher(fromSource);
		StringBuffer sb = new StringBuffer();

		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
		}

		matcher.appendTail(sb);

		return sb.toString();
	}


	/**
	 * Content and title are always written; extra is written only when it is non-empty, and user
	 * and mention info only when they are present. Returns null only if UTF-8 encoding is
	 * unavailable.
	 */
	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("content", getEmotion(getContent()));
			jsonObj.put("title", getEmotion(getTitle()));
			if (!TextUtils.isEmpty(getExtra()))
				jsonObj.put("extra", getExtra());

			if (getJSONUserInfo() != null)
				jsonObj.putOpt("user", this.getJSONUserInfo());

			if (getJsonMentionInfo() != null)
				jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

		} catch (JSONException e) {
			RLog.e(TAG, "JSONException " + e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, getExtra());
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, title);
		ParcelUtils.writeToParcel(dest, getUserInfo());
		ParcelUtils.writeToParcel(dest, getMentionedInfo());

	}

	/**
	 * Builds the same message as the two-argument constructor, by way of the protected no-argument
	 * constructor.
	 */
	public static MyNoticeMessage obtain(String content, String title) {
		MyNoticeMessage model = new MyNoticeMessage();
		model.setContent(content);
		model.setTitle(title);
		return model;
	}

	/**
	 * The roll-call notice text from the students' statuses: 到课 ("1") and 迟到 ("2") are present,
	 * "3" is 请假.
	 */
	public static String rollCallText(List<String> statuses) {
		// Late students count as present; for example ["1","2","2","3","0"] gives
		// "应到5人，实到3人，请假1人，迟到2人". Any other code, such as "0", adds only to the total.
		int late = Collections.frequency(statuses, "2");
		return "应到" + statuses.size() + "人，实到" + (Collections.frequency(statuses, "1") + late) + "人，请假"
				+ Collections.frequency(statuses, "3") + "人，迟到" + late + "人";
	}
}
