/*
 * A conversation-list adapter that hands both row creation and row binding straight to the parent
 * `ConversationListAdapter`, so rows look exactly like the default ones.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class ListAdapter extends ConversationListAdapter {

	public ListAdapter(Context context) {
		super(context);
	}

	@Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

	
}
