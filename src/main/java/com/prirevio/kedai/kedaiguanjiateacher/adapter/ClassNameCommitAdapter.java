/*
 * Shows a roll-call list with one row per TeachCallStudentModel: the name and four choice images.
 * Tapping a choice turns that image orange and the others white, and records status "1" to "4" for
 * that student in commitList, which getCommitList hands out for submission. Entries are matched by
 * userId: a matching entry has its status overwritten, otherwise a new entry is added with the
 * logged-in user's id from UserToken as addUserId. setStatusAllGet appends students, pre-fills
 * status "1" for each and sets setAll so rows draw the first choice. refresh empties both lists.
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
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCallStudentCommitModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassNameCommitAdapter extends BaseAdapter {


    private  int [] datas = {1,1,1};

    /**
     * This is the list the caller passed in, not a copy, so refresh and setStatusAllGet change the
     * caller's list too.
     */
    private List<TeachCallStudentModel> students;

    /**
     * Owned by the adapter and created empty in the constructor. It holds one entry per student
     * who has been tapped or pre-filled.
     */
    private List<ClassCallStudentCommitModel> commitList;

    private Context context;

    /**
     * While true, every bound row is drawn with the first choice selected, matching the status "1"
     * entries made by setStatusAllGet.
     */
    private    boolean setAll  = false;

    public ClassNameCommitAdapter(Context context, List<TeachCallStudentModel> students) {
        this.context = context;
        this.students = students;
        commitList = new ArrayList<ClassCallStudentCommitModel>();
    }


    /**
     * Returns the live list, so later taps keep changing what the caller holds.
     */
    public List<ClassCallStudentCommitModel> getCommitList() {
        return commitList;
    }

    @Override
    public int getCount() {
        return null == students ? 0 : students.size();
    }

    @Override
    public TeachCallStudentModel getItem(int position) {
        return null == students ? null : students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_class_name_commit,null);
        }
        final TeachCallStudentModel model = getItem(position);
        TextView name_tv = AdapterUtils.getHolderItem(convertView,R.id.name_tv);

        final ImageView first_iv = AdapterUtils.getHolderItem(convertView,R.id.first_iv);
        final ImageView second_iv = AdapterUtils.getHolderItem(convertView,R.id.second_iv);
        final ImageView third_iv = AdapterUtils.getHolderItem(convertView,R.id.third_iv);
        final ImageView forth_iv = AdapterUtils.getHolderItem(convertView,R.id.forth_id);

        // An empty or null name leaves name_tv's current text unchanged.
        if (!TextUtils.isEmpty(model.getName())) {
            name_tv.setText(model.getName());
        }

        // When setAll is false, getView sets no image here; the images change only when one of
        // them is clicked.
        if (setAll){
            first_iv.setImageResource(R.mipmap.circle_orange);
            second_iv.setImageResource(R.mipmap.circle_white);
            third_iv.setImageResource(R.mipmap.circle_white);
            forth_iv.setImageResource(R.mipmap.circle_white);
        }
        // The first choice records status "1". Unlike the other three handlers, it never clears
        // setAll.
        first_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_iv.setImageResource(R.mipmap.circle_orange);
                second_iv.setImageResource(R.mipmap.circle_white);
                third_iv.setImageResource(R.mipmap.circle_white);
                forth_iv.setImageResource(R.mipmap.circle_white);
                if (commitList!=null&&commitList.size()!=0) {
                    boolean isHave = false;
                    int numPosition = 0;
                    // The loop has no break, so if a userId appears more than once, numPosition
                    // ends on the last matching entry.
                    for (int i = 0; i < commitList.size(); i++) {
                        if (commitList.get(i).getUserId().equals(model.getUserId())) {
                            isHave = true;
                            numPosition = i;
                        }
                    }
                    if (isHave){
                        commitList.get(numPosition).setStatus("1");
                    }else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("1");
                        // addUserId comes from UserToken's current user model, which must be
                        // present when the tap happens.
                        commitModel.setAddUserId(""+ UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }

                }else {
                    ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                    commitModel.setStatus("1");
                    commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                    commitModel.setUserId(""+model.getUserId());
                    commitModel.setCourseDate(model.getCourseDate());
                    commitList.add(commitModel);
                }

            }
        });
        // Example for the second choice: with an empty list, tapping it for student A adds {A,
        // "2"}. Tapping the fourth choice for A afterwards finds index 0 and changes the status to
        // "4", so the list size stays 1.
        second_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_iv.setImageResource(R.mipmap.circle_white);
                second_iv.setImageResource(R.mipmap.circle_orange);
                third_iv.setImageResource(R.mipmap.circle_white);
                forth_iv.setImageResource(R.mipmap.circle_white);
                if (commitList!=null&&commitList.size()!=0) {
                    boolean isHave = false;
                    int numPosition = 0;
                    for (int i = 0; i < commitList.size(); i++) {
                        if (commitList.get(i).getUserId().equals(model.getUserId())) {
                            isHave = true;
                            numPosition = i;
                        }
                    }
                    if (isHave){
                        commitList.get(numPosition).setStatus("2");
                        // setAll is cleared only when an entry already exists. After
                        // setStatusAllGet every student has one, so any second, third or fourth
                        // tap stops the forced first-choice drawing.
                        setAll = false;
                    }else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("2");
                        commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }

                }else {
                    ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                    commitModel.setStatus("2");
                    commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                    commitModel.setUserId(""+model.getUserId());
                    commitModel.setCourseDate(model.getCourseDate());
                    commitList.add(commitModel);
                }
            }
        });
        // The third choice records status "3", following the same match-or-append rule.
        third_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_iv.setImageResource(R.mipmap.circle_white);
                second_iv.setImageResource(R.mipmap.circle_white);
                third_iv.setImageResource(R.mipmap.circle_orange);
                forth_iv.setImageResource(R.mipmap.circle_white);
                if (commitList!=null&&commitList.size()!=0) {
                    boolean isHave = false;
                    int numPosition = 0;
                    for (int i = 0; i < commitList.size(); i++) {
                        if (commitList.get(i).getUserId().equals(model.getUserId())) {
                            isHave = true;
                            numPosition = i;
                        }
                    }
                    if (isHave){
                        commitList.get(numPosition).setStatus("3");
                        setAll = false;
                    }else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("3");
                        commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }

                }else {
                    ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                    commitModel.setStatus("3");
                    commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                    commitModel.setUserId(""+model.getUserId());
                    commitModel.setCourseDate(model.getCourseDate());
                    commitList.add(commitModel);
                }

            }
        });
        // The fourth choice records status "4", following the same match-or-append rule.
        forth_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_iv.setImageResource(R.mipmap.circle_white);
                second_iv.setImageResource(R.mipmap.circle_white);
                third_iv.setImageResource(R.mipmap.circle_white);
                forth_iv.setImageResource(R.mipmap.circle_orange);
                if (commitList!=null&&commitList.size()!=0) {
                    boolean isHave = false;
                    int numPosition = 0;
                    for (int i = 0; i < commitList.size(); i++) {
                        if (commitList.get(i).getUserId().equals(model.getUserId())) {
                            isHave = true;
                            numPosition = i;
                        }
                    }
                    if (isHave){
                        commitList.get(numPosition).setStatus("4");
                        setAll = false;
                    }else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("4");
                        commitModel.setAddUserId(""+ UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }

                }else {
                    ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                    commitModel.setStatus("4");
                    commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                    commitModel.setUserId(""+model.getUserId());
                    commitModel.setCourseDate(model.getCourseDate());
                    commitList.add(commitModel);
                }
            }
        });
        
        return convertView;
    }

    /**
     * This clears both lists but does not notify the list view. A following setStatusAllGet calls
     * notifyDataSetChanged, which redraws the rows.
     */
    public void refresh() {
        students.clear();
        commitList.clear();
    }

    /**
     * Call this after refresh. Example: with three students, commitList ends with three status "1"
     * entries and every row draws the first choice.
     */
    public void setStatusAllGet(List<TeachCallStudentModel> studentList) {
        students.addAll(studentList);
        // The loop covers the whole students list, not just the new ones. Without a prior refresh,
        // students already present get a second entry, and the click handlers then update the last
        // one.
        for (int i = 0; i <students.size(); i++) {
            TeachCallStudentModel model = students.get(i);
            ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
            commitModel.setStatus("1");
            commitModel.setAddUserId(""+ UserToken.getInstance().getUserModel().getId());
            commitModel.setUserId(model.getUserId());
            commitModel.setCourseDate(model.getCourseDate());
            commitList.add(commitModel);
        }
        // setAll is set before notifying, so the redraw that follows shows the first choice on
        // every row.
        setAll = true;
        notifyDataSetChanged();
    }
}
