// Stand-in for the RongCloud IM kit's RongIM facade: delegates to the device-local RongIMClient and opens the app's conversation screen.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        return INSTANCE;
    }

    /** The local user: sender of the messages kept from now on, and cached for the conversation view. */
    public void setCurrentUserInfo(UserInfo info) {
        // In the RongCloud kit the current user is fixed by the token given to connect, and this
        // call only sets the info shown for that user; this stub also makes the given id the
        // sender of messages kept afterwards.
        RongIMClient.getInstance().setCurrentUserId(info.getUserId());
        refreshUserInfoCache(info);
    }

    public void refreshUserInfoCache(UserInfo info) {
        userInfoCache.put(info.getUserId(), info);
    }

    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : userInfoCache.get(userId);
    }

    // Icons of the vendor's message list; the plain conversation view has no such icons.
    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        RongIMClient.getInstance().sendImageMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 RongIMClient.SendImageMessageWithUploadListenerCallback callback) {
        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, callback);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, status, content, callback);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. inside the calling app. */
    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName().toLowerCase(Locale.US)).appendQueryParameter("targetId", targetId);
        if (title != null) {
            b.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The conversation with its latest message, or null when the client holds no message in it. */
    public UIConversation getConversation(Conversation.ConversationType type, String targetId) {
        // The RongCloud kit answers getConversation through a callback with a Conversation; this
        // stub instead reads the client's stored messages at once and returns a UIConversation
        // built from the last one.
        List<Message> messages = RongIMClient.getInstance().getMessages(type, targetId);
        return messages.isEmpty() ? null : new UIConversation(type, targetId, messages.get(messages.size() - 1));
    }
}
