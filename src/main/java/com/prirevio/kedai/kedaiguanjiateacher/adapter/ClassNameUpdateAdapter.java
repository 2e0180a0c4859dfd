/*
 * Shows a read-only row per student in which only the icon for the student's current status is
 * visible. getView reads the status string "1" to "4" from each TeachCallStudentModel, shows that
 * icon in orange and hides the other three. It attaches no click handlers and changes no data.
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
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.List;

public class ClassNameUpdateAdapter extends BaseAdapter {
    private Context context;
    private int[] datas = new int[]{1, 1, 1};
    private List<TeachCallStudentModel> students;

    public ClassNameUpdateAdapter(Context context, List<TeachCallStudentModel> students) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear after
        // notifyDataSetChanged.
        this.students = students;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
        return students == null ? 0 : students.size();
    }

    @Override
    public TeachCallStudentModel getItem(int index) {
        return students != null ? students.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }


    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_class_name_update, null);
        }
        final TeachCallStudentModel model = getItem(position);
        TextView nameTv = AdapterUtils.getHolderItem(contentView, R.id.name_tv);
        final ImageView firstIv = AdapterUtils.getHolderItem(contentView, R.id.first_iv);
        final ImageView secondIv = AdapterUtils.getHolderItem(contentView, R.id.second_iv);
        final ImageView thirdIv = AdapterUtils.getHolderItem(contentView, R.id.third_iv);
        final ImageView forthIv = AdapterUtils.getHolderItem(contentView, R.id.forth_id);
        // The name is set even when it is empty, so a recycled row never keeps another student's
        // name.
        nameTv.setText(model.getName());
        // Hidden icons use INVISIBLE rather than GONE, so they keep their space and the visible
        // icon stays in its own column. An empty status, or a value outside "1" to "4", leaves
        // every icon's visibility as it was.
        if(!TextUtils.isEmpty(model.getStatus())){

            String status=model.getStatus();
            if(status.equals("1")){
                firstIv.setVisibility(View.VISIBLE);
                firstIv.setImageResource(R.mipmap.circle_orange);
                secondIv.setVisibility(View.INVISIBLE);
                thirdIv.setVisibility(View.INVISIBLE);
                forthIv.setVisibility(View.INVISIBLE);
            }
            else if(status.equals("2")){
                firstIv.setVisibility(View.INVISIBLE);
                secondIv.setVisibility(View.VISIBLE);
                secondIv.setImageResource(R.mipmap.circle_orange);
                thirdIv.setVisibility(View.INVISIBLE);
                forthIv.setVisibility(View.INVISIBLE);
            }
            else if(status.equals("3")){
                firstIv.setVisibility(View.INVISIBLE);
                secondIv.setVisibility(View.INVISIBLE);
                thirdIv.setVisibility(View.VISIBLE);
                thirdIv.setImageResource(R.mipmap.circle_orange);
                forthIv.setVisibility(View.INVISIBLE);
            }
            else if(status.equals("4")){
                firstIv.setVisibility(View.INVISIBLE);
                secondIv.setVisibility(View.INVISIBLE);
                thirdIv.setVisibility(View.INVISIBLE);
                forthIv.setVisibility(View.VISIBLE);
                forthIv.setImageResource(R.mipmap.circle_orange);

            }

        }

        return contentView;
    }

}
