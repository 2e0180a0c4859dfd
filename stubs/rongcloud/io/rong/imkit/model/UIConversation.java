// Stand-in for the RongCloud IM kit's UIConversation: one conversation-list row (type, target, latest message).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UIConversation {
    public enum UnreadRemindType { REMIND_WITH_COUNTING, REMIND_ONLY }

    private final Conversation.ConversationType type;
    private final String targetId;
    private final Message latestMessage;

    public UIConversation(Conversation.ConversationType type, String targetId, Message latestMessage) {
        this.type = type;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    /** Unread means received and not yet read; the device-local client receives nothing, so none is unread. */
    public int getUnReadMessageCount() {
        return 0;
    }
}
