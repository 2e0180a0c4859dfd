/*
 * Turns each name in the list into a full image url with StringUtils.buildImageUrl and has Picasso
 * load it into the cell's ImageView. Cells are reused when the grid offers one, and both branches
 * load an image, so a reused cell never keeps its old picture.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of ID card pictures, one cell per server image name, in list order.
 */
public class TeacherIDCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; null counts as no cells, and changes show after notifyDataSetChanged.
     */
    private List<String> list;

    public TeacherIDCardAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_teacher_id_card, null);
        }
        ImageView imageView = AdapterUtils.getHolderItem(convertView, R.id.item_id_card_iv);
        // An empty name (e.g. from an empty "url" extra) shows the default image.
        if (!TextUtils.isEmpty(getItem(position))) {
            // The placeholder shows while the download runs, and the error image replaces it if
            // the load fails; both are the default image.
            Picasso.with(context).load(StringUtils.buildImageUrl(getItem(position)))
                    .error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(imageView);
        } else {
            // Loading the default image here replaces whatever a reused cell still showed.
            Picasso.with(context).load(R.mipmap.default_iv).into(imageView);
        }
        return convertView;
    }
}
