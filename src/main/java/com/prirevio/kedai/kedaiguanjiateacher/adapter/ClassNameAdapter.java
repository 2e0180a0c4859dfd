/*
 * Lists TeachCallModel lessons, each row showing school, start–end time, lesson name, class name
 * and a roll-call button. The button's text, colour and background depend on model.isRollCall(). A
 * click opens ClassNameUpdateActivity when roll call is already done and ClassNameCommitActivity
 * otherwise. Both activities receive the row's model and the date string stored by setDateString.
 * That date is read at click time, so setDateString must run before the user taps a button for
 * courseDate to carry a value.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameCommitActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameUpdateActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.List;

public class ClassNameAdapter extends BaseAdapter {

    private List<TeachCallModel> list;

    private Context context;

    /**
     * This value is passed as the courseDate extra to both target activities, and it is null until
     * setDateString is called.
     */
    private String dateString;

    private  int [] datas = {1,1,1,1,1};

    public ClassNameAdapter(Context context, List<TeachCallModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public TeachCallModel getItem(int position) {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {            
            convertView = View.inflate(context, R.layout.item_class_name,null);
        }
        final TeachCallModel model = getItem(position);
        final TextView time_tv = AdapterUtils.getHolderItem(convertView,R.id.time_tv);
        final TextView title_tv = AdapterUtils.getHolderItem(convertView,R.id.title_tv);
        final TextView class_tv = AdapterUtils.getHolderItem(convertView,R.id.class_tv);
        TextView state_tv = AdapterUtils.getHolderItem(convertView,R.id.state_tv);
        TextView school_tv = AdapterUtils.getHolderItem(convertView,R.id.school_tv);
        school_tv.setText(model.getSchoolName());
        // Start and end are joined with a hyphen, so "08:00" and "08:45" show as "08:00-08:45".
        time_tv.setText(model.getStartDate()+"-"+model.getEndDate());
        title_tv.setText(model.getName());
        class_tv.setText(model.getClazzName());
        // Both branches set text, text colour and background, so a reused row never keeps the
        // previous row's button style.
        if (model.isRollCall()){//已点名
            state_tv.setText("已点名");
            state_tv.setTextColor(context.getResources().getColor(R.color.white));
            state_tv.setBackgroundColor(context.getResources().getColor(R.color.base_yellow));
        }else {//未点名
            state_tv.setText("点名");
            state_tv.setTextColor(context.getResources().getColor(R.color.base_yellow));
            state_tv.setBackgroundResource(R.drawable.strok_yellow_shape);
        }

        // Each bind replaces the listener on the reused view, so a click always acts on the model
        // captured for this row.
        state_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.isRollCall()){//已点名
                    Intent intent = new Intent(context, ClassNameUpdateActivity.class);
                    // dateString is read when the click happens, so the latest setDateString value
                    // is sent even if it changed after binding.
                    intent.putExtra("courseDate",dateString);
                    // The model travels as an Intent extra, so TeachCallModel must be a type
                    // putExtra accepts, such as Serializable or Parcelable.
                    intent.putExtra("teachCallModel",model);
                    context.startActivity(intent);
                }else {//未点名
                    Intent intent = new Intent(context, ClassNameCommitActivity.class);
                    intent.putExtra("courseDate",dateString);
                    intent.putExtra("teachCallModel",model);
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Set this before the list is tapped; the adapter keeps only the latest value.
     */
    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
