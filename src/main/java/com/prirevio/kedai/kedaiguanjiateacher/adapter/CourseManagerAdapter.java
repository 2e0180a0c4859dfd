/*
 * Supplies one row per CourseModel to an AdapterView. Each row shows the class, school and course
 * name and a type label, and has three text links that open the evaluation, student list and
 * course style screens for that course. The list is held by reference and read on every call, so
 * the caller changes it and then refreshes the adapter. A null list shows as empty. Rows are
 * reused through convertView, and each bind rewrites every field and every listener, so a recycled
 * row carries nothing over from its last course.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.CourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.LookStudentActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.StudentEvaluateActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.List;

public class CourseManagerAdapter extends BaseAdapter {

    private Context context;
    private List<CourseModel> courseModels;

    public CourseManagerAdapter(Context context, List<CourseModel> courseModels) {
        this.context = context;
        this.courseModels = courseModels;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to bind a row from it.
        return courseModels == null ? 0 : courseModels.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return courseModels == null ? null : courseModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated; a recycled convertView already holds the children of
            // item_course_manager.
            convertView = View.inflate(context, R.layout.item_course_manager, null);
        }
        final CourseModel courseModel = getItem(position);
        final TextView typeTV = AdapterUtils.getHolderItem(convertView, R.id.tv_courseType);
        final TextView courseNameTV = AdapterUtils.getHolderItem(convertView, R.id.tv_courseName);
        final TextView schoolNameTV = AdapterUtils.getHolderItem(convertView, R.id.tv_schoolName);
        final TextView classNameTV = AdapterUtils.getHolderItem(convertView, R.id.tv_className);
        final TextView checkStudentTV = AdapterUtils.getHolderItem(convertView, R.id.tv_checkStudent);
        final TextView courseEvaluateTV = AdapterUtils.getHolderItem(convertView, R.id.tv_courseEvaluation);
        final TextView classStyleText = AdapterUtils.getHolderItem(convertView, R.id.tv_classStyle);
        // Each text is set in both branches, and is left empty when the model has no value, so a
        // reused row never shows the previous course's values.
        if (!TextUtils.isEmpty(courseModel.getClazzName())){
            classNameTV.setText(courseModel.getClazzName());
        }else{
            classNameTV.setText("");
        }
        if (!TextUtils.isEmpty(courseModel.getBisName())){
            schoolNameTV.setText(courseModel.getBisName());
        }else{
            schoolNameTV.setText("");
        }

        if (!TextUtils.isEmpty(courseModel.getName())){
            courseNameTV.setText(courseModel.getName());
        }else{
            courseNameTV.setText("");
        }
        // One listener serves all three links and picks the target screen from the clicked view's
        // id. It closes over this bind's courseModel, and the next bind of the same row replaces
        // it with a new listener.
        View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_courseEvaluation:
                        // The id is sent as a string, so an id of 42 arrives as the extra "42".
                        // The style screen below reads the same value under the key "id" rather
                        // than "courseId".
                        context.startActivity(new Intent(context, StudentEvaluateActivity.class)
                                .putExtra("courseId",courseModel.getId()+""));
                        break;
                    case R.id.tv_checkStudent:
                        context.startActivity(new Intent(context, LookStudentActivity.class)
                        .putExtra("courseId",courseModel.getId()+"")
                        .putExtra("courseName",courseModel.getName()));
                        break;
                    case R.id.tv_classStyle:
                        context.startActivity(new Intent(context, CourseStyleActivity.class)
                        .putExtra("id",courseModel.getId()+""));
                        break;
                }
            }
        };
        courseEvaluateTV.setOnClickListener(onClickListener);
        checkStudentTV.setOnClickListener(onClickListener);
        classStyleText.setOnClickListener(onClickListener);

        // getType must not be null. "1" and "2" map to the two labels, and any other value clears
        // the type text.
        if (courseModel.getType().equals("1")){
           typeTV.setText("社团课");
        }else if (courseModel.getType().equals("2")){
            typeTV.setText("拓展课");
        }else{
            typeTV.setText("");
        }
        return convertView;
    }
}
