// Stand-in for the RongCloud IM kit's ConversationFragment: a plain conversation view built in code (message list, then the plugin panel).
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The host activity's data Uri names the conversation: rong://<package>/conversation/<type>?targetId=..&title=.. */
public class ConversationFragment extends Fragment implements RongIMClient.OnConversationChangedListener {
    private Conversation.ConversationType type;
    private String targetId;
    private LinearLayout messageList;
    private List<IPluginModule> plugins = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity host = getActivity();
        Uri uri = host.getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(uri.getLastPathSegment())) {
                type = t;
            }
        }
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(host);
        messageList = new LinearLayout(host);
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final RongExtension extension = new RongExtension(host, type, targetId);
        plugins = RongExtensionManager.getInstance().getExtensionModule().getPluginModules(type);
        for (final IPluginModule plugin : plugins) {
            TextView button = new TextView(host);
            button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(host), null, null);
            button.setText(plugin.obtainTitle(host));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> plugin.onClick(this, extension));
            extension.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RongIMClient.getInstance().addOnConversationChangedListener(this);
        showMessages();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnConversationChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
        if (type == this.type && targetId != null && targetId.equals(this.targetId)) {
            showMessages();
        }
    }

    /** One line per message: sender name (or id), text, and the status unless sent. */
    private void showMessages() {
        // This stub rebuilds plain text lines on every change; the kit's fragment draws each
        // message with a per-type template in a list and has an input bar below it.
        messageList.removeAllViews();
        for (Message m : RongIMClient.getInstance().getMessages(type, targetId)) {
            UserInfo sender = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            String from = sender != null ? sender.getName() : m.getSenderUserId();
            TextView line = new TextView(messageList.getContext());
            line.setText((from == null ? "" : from + ": ") + m.getDisplayText()
                    + (m.getSentStatus() == Message.SentStatus.SENT ? "" : " (" + m.getSentStatus() + ")"));
            messageList.addView(line);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
