/*
 * Extends ArrayAdapter for a popup's string list. Before each row is produced, it recolors every
 * TextView inside the rows the parent already holds, using the color resource set through
 * setColor.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Describe:自定义popwindown适配器
 */
public class PopArrayAdapter extends ArrayAdapter {

    /**
     * A color resource id resolved with getColor, so setColor must be called with a valid id
     * before any row is drawn.
     */
    private int color;

    public PopArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only children already attached to the parent are recolored, and each is cast to
        // LinearLayout, so popup rows must use that layout.
        for (int i = 0; i < parent.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) parent.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View temp = row.getChildAt(j);
                if (temp instanceof TextView) {
                    TextView tv = (TextView) temp;
                    tv.setTextColor(getContext().getResources().getColor(color));
                }
            }
        }

        return super.getView(position, convertView, parent);
    }

    /**
     * 设置textview颜色
     *
     * @param color
     */
    public void setColor(int color) {
        this.color = color;
    }
}
