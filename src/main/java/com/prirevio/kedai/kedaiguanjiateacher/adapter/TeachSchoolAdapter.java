/*
 * Shows a string array as a list, one TextView row per entry, reusing rows the ListView hands
 * back.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

/**
 * Read-only list, one text row per string (schools or organisations).
 */
public class TeachSchoolAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; null counts as zero rows.
     */
    private String[] list;

    public TeachSchoolAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public String getItem(int position) {
        // position must lie in 0..length-1, or this throws ArrayIndexOutOfBoundsException.
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no row is offered for reuse.
            convertView = View.inflate(context, R.layout.item_teach_school, null);
        }
        TextView textView = AdapterUtils.getHolderItem(convertView, R.id.item_teach_school_tv);
        // A null entry clears the row's text, so a reused row shows nothing stale.
        textView.setText(getItem(position));
        return convertView;
    }
}
