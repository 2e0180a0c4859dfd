/*
 * Shows a log of roll-call changes: each row gives the change's creation date and one sentence
 * naming the student, the status before and after, and the teacher who made the change. Status
 * numbers are turned into labels by getStatusString.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.NameRecodingModel;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.List;

/**
 * 班级点名记录
 */

public class ClassNameRecodingAdapter extends BaseAdapter {
    private Context context;
    private List<NameRecodingModel> nameRecodingList;
    private int[] datas = {1,1,1};
    public ClassNameRecodingAdapter(Context context,List<NameRecodingModel> nameRecodingList) {
        this.context = context;
        this.nameRecodingList = nameRecodingList;
    }

    @Override
    public int getCount() {
        return nameRecodingList == null ? 0 : nameRecodingList.size();
    }
    @Override
    public NameRecodingModel getItem(int position) {
        return nameRecodingList != null ? nameRecodingList.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(context,R.layout.item_class_name_recoding,null);
        }
        NameRecodingModel model =  getItem(position);

        TextView dateTv = AdapterUtils.getHolderItem(convertView,R.id.date_tv);
        TextView contentTv = AdapterUtils.getHolderItem(convertView,R.id.content_tv);

        dateTv.setText(model.getCreateDate());
        // status1 is the status before the change and status2 the one after, matching their order
        // in the sentence; getSttatus2 is the model's getter as declared.
        int status1 = model.getStatus1();
        int status2 = model.getSttatus2();
        // For example, student S with status1 2, status2 4 and teacher T gives S从“迟到”修改为“未到”,修改人T.
        contentTv.setText(model.getStudentName()+"从"+getStatusString(status1)+"修改为" + getStatusString(status2)+",修改人"+model.getTeacherName());
        return convertView;
    }

    /**
     * Maps codes 1 to 4 to their labels. Any other number, including 0, falls back to the label
     * for 1, so the result is never null.
     */
    private String getStatusString(int i){
        String status = null;
        switch (i) {
            case 1:
                status = "“到课”";
                break;
            case 2:
                status = "“迟到”";
                break;
            case 3:
                status = "请假";
                break;
            case 4:
                status = "“未到”";
                break;
            default:
                status = "“到课”";
                break;

        }
        return status;
    }
}
