/*
 * Shows one cell per CourseModel with a logo and the course name. The logo is loaded through
 * Picasso from a URL that StringUtils.buildImageUrl builds from the model's logo path. A null list
 * shows as empty, and cells are reused through convertView.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.CourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CourseStyleAdapter extends BaseAdapter {
    private Context context;
    private List<CourseModel> list;
    private RoundTransform roundTransform;

    public CourseStyleAdapter(Context context, List<CourseModel> list) {
        this.context = context;
        this.list = list;
        this.roundTransform = new RoundTransform(40);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_course_style, null);
        }
        final CourseModel courseModel = getItem(position);
        ImageView logoView = AdapterUtils.getHolderItem(convertView, R.id.item_course_style_iv);
        TextView courseNameTV = AdapterUtils.getHolderItem(convertView, R.id.course_name_tv);
        // Both branches end in into(logoView), so a recycled cell always gets a new Picasso
        // request, which replaces any earlier request on that view. default_iv covers both loading
        // and load errors.
        if (!TextUtils.isEmpty(courseModel.getLogo())) {
            Picasso.with(context)
                    .load(StringUtils.buildImageUrl(courseModel.getLogo()))
                    .error(R.mipmap.default_iv)
                    .placeholder(R.mipmap.default_iv)
                    .into(logoView);
        } else {
            // The default is loaded through Picasso rather than set directly. This way a logo
            // request still running for this recycled view cannot land on top of it later.
            Picasso.with(context)
                    .load(R.mipmap.default_iv).
                    error(R.mipmap.default_iv)
                    .placeholder(R.mipmap.default_iv)
                    .into(logoView);
        }
        // The name is cleared when empty so a reused cell does not keep the previous course's
        // name.
        if (!TextUtils.isEmpty(courseModel.getName())) {
            courseNameTV.setText(courseModel.getName());
        } else {
            courseNameTV.setText("");
        }

        return convertView;
    }
}
