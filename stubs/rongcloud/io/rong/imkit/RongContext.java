// Stand-in for the RongCloud IM kit's RongContext: the conversation-list row providers by conversation-type name.
package io.rong.imkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private final Map<String, IContainerItemProvider.ConversationProvider<UIConversation>> templates = new HashMap<>();

    private RongContext() {
        LatestMessageProvider p = new LatestMessageProvider();
        templates.put(Conversation.ConversationType.GROUP.getName(), p);
        templates.put(Conversation.ConversationType.PRIVATE.getName(), p);
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** The provider for that type name, or null when none is registered. */
    public IContainerItemProvider.ConversationProvider<UIConversation> getConversationTemplate(String typeName) {
        return templates.get(typeName);
    }

    /** Shows the text of the conversation's latest message. */
    static class LatestMessageProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
        @Override
        public View newView(Context context, ViewGroup group) {
            TextView v = new TextView(context);
            v.setSingleLine(true);
            return v;
        }

        @Override
        public void bindView(View view, int position, UIConversation data) {
            ((TextView) view).setText(data.getLatestMessage() == null ? "" : data.getLatestMessage().getDisplayText());
        }
    }
}
