/*
 * Finds a child of a list row by id and caches it in a SparseArray kept as the row's tag, so later
 * getView calls for a recycled row skip findViewById.
 */
package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder helper for BaseAdapter.getView: child views are cached in the row view's tag.
 */
public class AdapterUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getHolderItem(View convertView, int id) {
        if (convertView.getId() == id) {
            return (T) convertView;
        }
        SparseArray<View> holder;
        Object tag = convertView.getTag();
        // Any other tag already on the row is replaced by the cache.
        if (tag instanceof SparseArray) {
            holder = (SparseArray<View>) tag;
        } else {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
