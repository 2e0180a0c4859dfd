/*
 * Fills one row per teacher evaluation with four star ratings, the comment text and the teacher
 * names, and reuses rows through convertView. All binding runs inside one try block. Any exception
 * from it is shown to the user as a long toast with its text instead of being thrown.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.ForTeacherEvaluteModel;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.List;

public class EvaluationManagerAdapter extends BaseAdapter {

    private Context context;
    private List<ForTeacherEvaluteModel> list;

    public EvaluationManagerAdapter(Context context, List<ForTeacherEvaluteModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it without a check.
        return list.size();
    }

    @Override
    public ForTeacherEvaluteModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_evaluation_manager, null);
        }
        RatingBar serviceRating = AdapterUtils.getHolderItem(convertView, R.id.ratingbar_service);
        RatingBar professionRating = AdapterUtils.getHolderItem(convertView, R.id.ratingbar_quality);
        RatingBar disciplineRating = AdapterUtils.getHolderItem(convertView, R.id.ratingbar_discipline);
        RatingBar schoolServiceRating = AdapterUtils.getHolderItem(convertView, R.id.rating_bar);
        TextView timeTv = AdapterUtils.getHolderItem(convertView, R.id.time_tv);
        TextView schoolTv = AdapterUtils.getHolderItem(convertView, R.id.title_tv);
        TextView teacherNameTv = AdapterUtils.getHolderItem(convertView, R.id.teacher_name_tv);
        TextView evaluateContentTv = AdapterUtils.getHolderItem(convertView, R.id.content_tv);

        try {
            // Each score is passed to setRating unchanged, one per bar, in the order score1 to
            // score4.
            serviceRating.setRating(getItem(i).getScore1());
            professionRating.setRating(getItem(i).getScore2());
            disciplineRating.setRating(getItem(i).getScore3());
            schoolServiceRating.setRating(getItem(i).getScore4());
            // Empty comments and teacher names are cleared, so a reused row never shows another
            // evaluation's.
            if (!TextUtils.isEmpty(getItem(i).getComments())) {
                evaluateContentTv.setText(getItem(i).getComments());
            } else {
                evaluateContentTv.setText("");
            }
            if (!TextUtils.isEmpty(getItem(i).getTeacherNames())) {
                teacherNameTv.setText(getItem(i).getTeacherNames());
            } else {
                teacherNameTv.setText("");
            }

        } catch (Exception e) {
            // A failure stops the rest of the binding, so fields after the failing step keep what
            // the reused row showed before. The row is still returned.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        return convertView;
    }
}
