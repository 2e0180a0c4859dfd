// Stand-in for the RongCloud IM kit's ConversationListAdapter: a list of conversations, each row drawn by its type's provider.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIConversation conversation) {
        items.add(conversation);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return new ProviderContainerView(context);
    }

    /**
     * Only the provider's content view is filled in this stub; the kit's adapter also draws the
     * title, avatar, time and unread badge of each row.
     */
    protected void bindView(View v, int position, UIConversation data) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider =
                RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
        if (provider != null) {
            provider.bindView(((ProviderContainerView) v).inflate(provider), position, data);
        }
    }
}
