/*
 * Bottom-of-screen list popup: the constructor builds the window once, and each
 * startSelectPopupItem call fills the list with new items and shows it. The anchor and items of
 * the latest call are kept in fields so the item click handler can pass them to the listener.
 * showHeadText and setHeadColor change the header between uses.
 */
package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.PopArrayAdapter;

import java.util.List;

/**
 * A popup list at the bottom of the screen with an optional header line. A tap closes it and
 * reports the position together with the anchor view it was opened for.
 */
public class RegisterPopupPicker {

    private Context context;
    private PopupWindow popupWindow;
    private TextView headTv;
    private ListView listView;
    private OnPopupItemSelectedListener listener;
    private View anchor;
    private List<String> items;

    public RegisterPopupPicker(Context context) {
        this.context = context;
        View content = LayoutInflater.from(context).inflate(R.layout.popup_picker, null);
        headTv = (TextView) content.findViewById(R.id.popup_head_tv);
        listView = (ListView) content.findViewById(R.id.popup_lv);
        // Focusable window with a background and outside touch enabled, so a tap outside or Back
        // closes it without a selection.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is closed before the listener runs; with no listener set, the tap
                // only closes it.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemSelected(anchor, position, items);
                }
            }
        });
    }

    /**
     * @param color a colour value (not a resource id) for the header text
     */
    public void setHeadColor(int color) {
        headTv.setTextColor(color);
    }

    public void setPopupItemSelectedListener(OnPopupItemSelectedListener listener) {
        this.listener = listener;
    }

    public void showHeadText(boolean show, String text) {
        headTv.setText(text);
        headTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void startSelectPopupItem(View anchor, List<String> items) {
        // Kept for the item click, which reports them; they are replaced on every call.
        this.anchor = anchor;
        this.items = items;
        PopArrayAdapter adapter = new PopArrayAdapter(context, R.layout.item_popup, R.id.popup_item_tv, items);
        adapter.setColor(android.R.color.black);
        listView.setAdapter(adapter);
        // The anchor only supplies the window token here; the popup sits at the screen's bottom
        // edge, not next to the anchor.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnPopupItemSelectedListener {
        void onItemSelected(View parent, int position, List<String> items);
    }
}
