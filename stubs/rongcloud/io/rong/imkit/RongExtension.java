// Stand-in for the RongCloud IM kit's RongExtension: the conversation view's bottom bar that holds the plugin buttons.
package io.rong.imkit;

import android.content.Context;
import android.widget.LinearLayout;

import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    public RongExtension(Context context, Conversation.ConversationType conversationType, String targetId) {
        super(context);
        this.conversationType = conversationType;
        this.targetId = targetId;
        setOrientation(HORIZONTAL);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
