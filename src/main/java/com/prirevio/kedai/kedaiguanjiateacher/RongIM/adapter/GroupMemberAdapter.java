/*
 * Adapts a list of group members to grid cells: getCount and getItem read the list given at
 * construction, and getView fills a recycled or new cell with the member's name and an avatar
 * loaded by Picasso. Because the list is held by reference, its owner changes it and then calls
 * notifyDataSetChanged to redraw.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.RongYunGroupMemberModel;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of group members (avatar and name); keeps the caller's list, which is filled later.
 */
public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    /**
     * Same object the caller passed in; it may be null, which getCount treats as empty.
     */
    private List<RongYunGroupMemberModel> list;

    public GroupMemberAdapter(Context context, List<RongYunGroupMemberModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public RongYunGroupMemberModel getItem(int position) {
        // Relies on position lying in 0..getCount()-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the grid has no cell to recycle; a reused cell still shows the
            // previous member until the lines below overwrite it.
            convertView = View.inflate(context, R.layout.item_group_member, null);
        }
        RongYunGroupMemberModel model = getItem(position);
        ImageView avatarIv = AdapterUtils.getHolderItem(convertView, R.id.item_member_iv);
        TextView nameTv = AdapterUtils.getHolderItem(convertView, R.id.item_member_name_tv);
        // A null name is written as "" so a reused cell does not keep the old name.
        nameTv.setText(model.getName() == null ? "" : model.getName());
        // Avatars without "http" are server image names; none shows the default image.
        String avatar = model.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            Picasso.with(context).load(R.mipmap.default_iv).into(avatarIv);
        } else {
            Picasso.with(context).load(avatar.startsWith("http") ? avatar : StringUtils.buildImageUrl(avatar))
                    .error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(avatarIv);
        }
        return convertView;
    }
}
