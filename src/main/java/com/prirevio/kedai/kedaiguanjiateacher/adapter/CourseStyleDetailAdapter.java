/*
 * Lists class style sessions, each with its date and a grid of its pictures. The pictures come
 * from one comma-separated string on the session. On each bind, a picture list is split out of
 * that string, a nested ClassStylePicAdapter shows it, and an observer writes the list back to the
 * session when the nested adapter reports a change. Tapping a picture opens a pager over the whole
 * list, starting at the tapped index.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCourseStylePicture;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TimeUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CourseStyleDetailAdapter extends BaseAdapter {
    private List<ClassCourseStylePicture> list;
    private Context context;
    public CourseStyleDetailAdapter(List<ClassCourseStylePicture> list, Context context){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it without a check.
        return list.size();
    }

    @Override
    public ClassCourseStylePicture getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView==null){
            convertView=View.inflate(context,R.layout.course_style_detailitem,null);
        }
        TextView timeTV=AdapterUtils.getHolderItem(convertView,R.id.tv_time);
        if (!TextUtils.isEmpty(getItem(position).getClassesTime())){
            // classesTime must be a decimal number string for Long.parseLong to hand a value to
            // TimeUtils.timedate. Any other non-empty text throws NumberFormatException.
            timeTV.setText(TimeUtils.timedate(Long.parseLong(getItem(position).getClassesTime())));
        }else {
            timeTV.setText("");
        }
        NoScrollGridView gridView=AdapterUtils.getHolderItem(convertView,R.id.grid);

        if (!TextUtils.isEmpty(getItem(position).getDetailPicture())){
            gridView.setVisibility(View.VISIBLE);
            // Splitting "a.jpg,b.jpg" gives two entries. String.split drops trailing empty pieces,
            // so "a.jpg," gives just one entry.
            final ArrayList<String > list_pic=new ArrayList<>();
            for (int i=0;i<getItem(position).getDetailPicture().split(",").length;i++){
                list_pic.add(getItem(position).getDetailPicture().split(",")[i]);
            }
            // A fresh picture adapter is built on every bind, tied to this session's id. A delete
            // also leaves the session's picture string, so a redraw does not bring the picture back.
            final ClassCourseStylePicture session = getItem(position);
            ClassStylePicAdapter picAdapter = new ClassStylePicAdapter(context,list_pic,session.getId());
            picAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Joining list_pic back with commas turns the entries a.jpg and b.jpg into
                    // "a.jpg,b.jpg", the same form the split above reads.
                    session.setDetailPicture(TextUtils.join(",", list_pic));
                }
            });
            gridView.setAdapter(picAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // When the list is empty, a toast is shown instead, because the pager would
                    // have no picture to show at pos.
                    if (list_pic.size()>0){
                        context.startActivity(new Intent(context, Pager_PicActivity.class)
                                .putStringArrayListExtra("list",list_pic)
                                .putExtra("index",pos));
                    }else {
                       Toast.makeText(context,"还未加载网络图片，请重试。",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else {
            // A session with no pictures hides the grid; GONE also removes the grid's space from
            // the row.
            gridView.setVisibility(View.GONE);
        }
        return convertView;
    }

}
