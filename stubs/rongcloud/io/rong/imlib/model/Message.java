// Stand-in for the RongCloud IM lib's Message: one message of a conversation, with its content and the bytes encode() gave.
package io.rong.imlib.model;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.nio.charset.StandardCharsets;

public class Message {
    /**
     * This stub has only three states; the RongCloud SDK's SentStatus also has RECEIVED, READ and
     * further states, each with a number.
     */
    public enum SentStatus { SENDING, FAILED, SENT }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageContent content;
    private SentStatus sentStatus = SentStatus.SENDING;
    private String extra;
    private String senderUserId;
    private String objectName;
    private byte[] contentData;
    private int messageId;
    private long sentTime;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /** The @MessageTag value of the content class, set when the client keeps the message. */
    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /** What content.encode() returned when the client kept the message. */
    public byte[] getContentData() {
        return contentData;
    }

    public void setContentData(byte[] contentData) {
        this.contentData = contentData;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /** Text a plain view shows: the text, the image Uri, or the encoded JSON of other contents. */
    public String getDisplayText() {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            ImageMessage i = (ImageMessage) content;
            return "[图片] " + (i.getRemoteUri() != null ? i.getRemoteUri() : i.getLocalUri());
        }
        String name = content == null ? "" : content.getClass().getSimpleName();
        return contentData == null ? name : name + " " + new String(contentData, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "Message{id=" + messageId + ", " + conversationType + ":" + targetId + ", " + objectName
                + ", " + sentStatus + ", extra=" + extra + ", " + getDisplayText() + "}";
    }
}
