/*
 * Backs a roll-call list in which each row shows one student's name and four circle icons, and the
 * circle matching the student's status code "1" to "4" is drawn orange. Tapping a circle repaints
 * the row, writes the code back into the student model, and records the change in one of two lists
 * that the caller reads through getCommitList and getUpdateList. When isCallRoll is true, taps go
 * to the update list, keyed by the student model's id; otherwise they go to the commit list, keyed
 * by user id, with the logged-in teacher and the course date attached. Inside this adapter both
 * lists are only appended to or edited in place, so they build up at most one entry per key as
 * taps arrive.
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

/**
 * 班级点名详情
 */
public class ClassNameDetailAdapter extends BaseAdapter {
    /**
     * Entries for a first roll, each carrying a status, the teacher's id as add-user id, the
     * student's user id and the course date; filled only when isCallRoll is false.
     */
    private List<ClassCallStudentCommitModel> commitList;
    /**
     * Entries for changing an existing roll, each holding the student model's id as coId and the
     * new status; filled only when isCallRoll is true.
     */
    private List<ClassCallStudentCommitModel> updateList;
    /**
     * Rows of the list, held by reference, so taps write their status into the very objects the
     * caller passed in.
     */
    private List<TeachCallStudentModel> students;
    /**
     * Picks which list the four circles write to. It is fixed for the adapter's life.
     */
    private boolean isCallRoll;
    /**
     * Used only to inflate row layouts.
     */
    private Context context;

    /**
     * Keeps the caller's student list as given and creates fresh empty record lists, so each
     * adapter instance collects only its own taps.
     */
    public ClassNameDetailAdapter(Context context, List<TeachCallStudentModel> students, boolean isCallRoll) {
        this.context = context;
        this.students = students;
        this.isCallRoll = isCallRoll;
        commitList = new ArrayList<>();
        updateList = new ArrayList<>();
    }
    /**
     * Returns the live list, not a copy, so the caller sees every later tap, and any change the
     * caller makes is seen by the listeners too.
     */
    public List<ClassCallStudentCommitModel> getCommitList() {
        return commitList;
    }
    @Override
    public int getCount() {
        // A null student list counts as empty, so the list shows no rows and getView is never
        // asked for one; that is why getView can use the model without a null check.
        return students == null ? 0 : students.size();
    }

    @Override
    public TeachCallStudentModel getItem(int position) {
        return students == null ? null : students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the rows carry no separate stable id here.
        return position;
    }

    /**
     * Like getCommitList, hands out the live list, the one that taps write to in update mode.
     */
    public List<ClassCallStudentCommitModel> getUpdateList() {
        return updateList;
    }

    /**
     * Called for every visible row, including rows whose view is recycled from another student, so
     * icons and listeners are all set again here for the current student.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when no recycled view is offered; otherwise the old row is
        // reused and repainted below.
        if(convertView == null) {
            convertView = View.inflate(context , R.layout.item_class_name_detail , null);
        }

        // The listeners below capture this model; they are replaced on each call, so a recycled
        // row never writes to the student it showed before.
        final TeachCallStudentModel model = getItem(position);

        // The first to fourth circle stand for codes "1" to "4" in both the repaint and the
        // listeners below.
        final TextView nameTv = AdapterUtils.getHolderItem(convertView , R.id.name_tv);
        final ImageView firstIv = AdapterUtils.getHolderItem(convertView,R.id.first_iv);
        final ImageView secondIv = AdapterUtils.getHolderItem(convertView,R.id.second_iv);
        final ImageView thirdIv = AdapterUtils.getHolderItem(convertView,R.id.third_iv);
        final ImageView forthIv = AdapterUtils.getHolderItem(convertView,R.id.forth_id);

        if(!TextUtils.isEmpty(model.getName())) {
            nameTv.setText(model.getName());
        }
        // Every circle starts white, and the student's status, stored or tapped, lights one. A
        // student not yet called on a fresh roll has none.
        firstIv.setImageResource(R.mipmap.circle_white);
        secondIv.setImageResource(R.mipmap.circle_white);
        thirdIv.setImageResource(R.mipmap.circle_white);
        forthIv.setImageResource(R.mipmap.circle_white);
        // A null status leaves all four circles white, and so does any code other than "1" to "4",
        // since no branch matches. For example, status "3" lights only the third circle.
        if(model.getStatus() != null) {
            if (model.getStatus().equals("1")) {
                firstIv.setImageResource(R.mipmap.circle_orange);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
            } else if (model.getStatus().equals("2")) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_orange);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
            } else if (model.getStatus().equals("3")) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_orange);
                forthIv.setImageResource(R.mipmap.circle_white);
            } else if (model.getStatus().equals("4")) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_orange);
            }
        }

        // All four listeners follow the same steps with their own code: repaint, store the code in
        // the model, then record the tap in the list chosen by isCallRoll. This one uses "1".
        firstIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The icons are changed at once and the tap is stored in the model, so a row
                // scrolled away and back repaints it.
                firstIv.setImageResource(R.mipmap.circle_orange);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
                model.setStatus("1");
                // The mode picks both the list and its key: the model id, stored as coId, in
                // update mode, or the user id in commit mode.
                if(isCallRoll == true) {
                    //已经点名过就点改变状态
                    if(updateList != null && updateList.size() != 0) {
                        // persition is read only after a match sets it, so its start value of 0
                        // never stands for a miss.
                        boolean isCoId = false;
                        int persition = 0;
                        // Scans the whole list with no early exit, so if several entries shared a
                        // key the last one would win; entries are added only after a miss, so
                        // there is normally just one.
                        for(int i = 0 ; i < updateList.size() ; i++ ) {
                            ClassCallStudentCommitModel updateModel = updateList.get(i);
                            // The id is turned into a string with "" + id to compare with coId,
                            // which was stored the same way. For example, id 9 gives "9" and
                            // matches the entry an earlier tap on that student added.
                            if(updateModel.getCoId().equals(""+model.getId())) {
                                isCoId = true;
                                persition = i;
                            }
                        }
                        // A repeated tap overwrites the existing entry's status instead of adding
                        // a second entry. Tapping circle one and then circle three for one student
                        // leaves a single entry with status "3".
                        if(isCoId == true){
                            updateList.get(persition).setStatus("1");
                        }else {
                            ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                            commitModel.setStatus("1");
                            commitModel.setCoId(""+model.getId());
                            updateList.add(commitModel);
                        }
                    }else {
                        // An empty list can hold no match, so the entry is added at once, the same
                        // result the lookup path would give.
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("1");
                        commitModel.setCoId(""+model.getId());
                        updateList.add(commitModel);
                    }
                } else {
                    // Commit mode runs the same lookup keyed by user id, because these entries
                    // carry no coId.
                    if(commitList != null && commitList.size() != 0){
                        boolean isUserId = false;
                        int persition = 0;
                        for(int i = 0 ; i < commitList.size() ; i++) {
                            ClassCallStudentCommitModel studentModel = commitList.get(i);
                            if(studentModel.getUserId().equals(model.getUserId())) {
                                isUserId = true;
                                persition = i;
                            }
                        }
                        if(isUserId == true) {
                            // The add-user id and course date set when this entry was created stay
                            // as they are; only the status changes.
                            commitList.get(persition).setStatus("1");
                        } else {
                            // A new commit entry carries the status, the teacher, the student's
                            // user id, and the course date copied from the row's model.
                            ClassCallStudentCommitModel commitModel1 = new ClassCallStudentCommitModel();
                            commitModel1.setStatus("1");
                            // Every new commit entry gets the logged-in teacher's id as add-user id.
                            commitModel1.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                            commitModel1.setUserId(""+model.getUserId());
                            commitModel1.setCourseDate(model.getCourseDate());
                            commitList.add(commitModel1);
                        }
                    } else {
                        // First tap in commit mode on an empty list; it fills the same fields as a
                        // new entry added after a miss.
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("1");
                        commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }
                }
            }
        });
        // Same steps as the first circle's listener, with code "2".
        secondIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_orange);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
                model.setStatus("2");
                if(isCallRoll == true) {
                    //已经点名过就点改变状态
                    if(updateList != null && updateList.size() != 0) {
                        boolean isCoId = false;
                        int persition = 0;
                        for(int i = 0 ; i < updateList.size() ; i++ ) {
                            ClassCallStudentCommitModel updateModel = updateList.get(i);
                            if(updateModel.getCoId().equals(""+model.getId())) {
                                isCoId = true;
                                persition = i;
                            }
                        }
                        if(isCoId == true){
                            // A repeated tap on a student already in the update list only changes
                            // that entry's status to "2".
                            updateList.get(persition).setStatus("2");
                        } else {
                            ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                            commitModel.setStatus("2");
                            commitModel.setCoId(""+model.getId());
                            updateList.add(commitModel);
                        }
                    } else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("2");
                        commitModel.setCoId(""+model.getId());
                        updateList.add(commitModel);
                    }
                } else {
                    if(commitList != null && commitList.size() != 0){
                        boolean isUserId = false;
                        int persition = 0;
                        for(int i = 0 ; i < commitList.size() ; i++) {
                            ClassCallStudentCommitModel studentModel = commitList.get(i);
                            if(studentModel.getUserId().equals(model.getUserId())) {
                                isUserId = true;
                                persition = i;
                            }
                        }
                        if(isUserId == true) {
                            // Likewise in commit mode: the student's existing entry just takes
                            // status "2".
                            commitList.get(persition).setStatus("2");
                        } else {
                            ClassCallStudentCommitModel commitModel1 = new ClassCallStudentCommitModel();
                            commitModel1.setStatus("2");
                            commitModel1.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                            commitModel1.setUserId(""+model.getUserId());
                            commitModel1.setCourseDate(model.getCourseDate());
                            commitList.add(commitModel1);
                        }
                    } else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("2");
                        commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }
                }
            }
        });
        // Same steps as the first circle's listener, with code "3".
        thirdIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_orange);
                forthIv.setImageResource(R.mipmap.circle_white);
                model.setStatus("3");
                if(isCallRoll == true) {
                    //已经点名过就点改变状态
                    if(updateList != null && updateList.size() != 0) {
                        boolean isCoId = false;
                        int persition = 0;
                        for(int i = 0 ; i < updateList.size() ; i++ ) {
                            ClassCallStudentCommitModel updateModel = updateList.get(i);
                            if(updateModel.getCoId().equals(""+model.getId())) {
                                isCoId = true;
                                persition = i;
                            }
                        }
                        if(isCoId == true){
                            // A student already in the update list gets status "3" in place, with
                            // no new entry.
                            updateList.get(persition).setStatus("3");
                        }else {
                            ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                            commitModel.setStatus("3");
                            commitModel.setCoId(""+model.getId());
                            updateList.add(commitModel);
                        }
                    }else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("3");
                        commitModel.setCoId(""+model.getId());
                        updateList.add(commitModel);
                    }
                } else {
                    if(commitList != null && commitList.size() != 0){
                        boolean isUserId = false;
                        int persition = 0;
                        for(int i = 0 ; i < commitList.size() ; i++) {
                            ClassCallStudentCommitModel studentModel = commitList.get(i);
                            if(studentModel.getUserId().equals(model.getUserId())) {
                                isUserId = true;
                                persition = i;
                            }
                        }
                        if(isUserId == true) {
                            // A student already in the commit list gets status "3" in place.
                            commitList.get(persition).setStatus("3");
                        } else {
                            ClassCallStudentCommitModel commitModel1 = new ClassCallStudentCommitModel();
                            commitModel1.setStatus("3");
                            commitModel1.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                            commitModel1.setUserId(""+model.getUserId());
                            commitModel1.setCourseDate(model.getCourseDate());
                            commitList.add(commitModel1);
                        }
                    } else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("3");
                        commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }
                }
            }
        });
        // Same steps as the first circle's listener, with code "4".
        forthIv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_orange);
                model.setStatus("4");
                if(isCallRoll == true) {
                    //已经点名过就点改变状态
                    if(updateList != null && updateList.size() != 0) {
                        boolean isCoId = false;
                        int persition = 0;
                        for(int i = 0 ; i < updateList.size() ; i++ ) {
                            ClassCallStudentCommitModel updateModel = updateList.get(i);
                            if(updateModel.getCoId().equals(""+model.getId())) {
                                isCoId = true;
                                persition = i;
                            }
                        }
                        if(isCoId == true){
                            // A student already in the update list gets status "4" in place.
                            updateList.get(persition).setStatus("4");
                        } else {
                            ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                            commitModel.setStatus("4");
                            commitModel.setCoId(""+model.getId());
                            updateList.add(commitModel);
                        }
                    } else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("4");
                        commitModel.setCoId(""+model.getId());
                        updateList.add(commitModel);
                    }
                } else {
                    if(commitList != null && commitList.size() != 0){
                        boolean isUserId = false;
                        int persition = 0;
                        for(int i = 0 ; i < commitList.size() ; i++) {
                            ClassCallStudentCommitModel studentModel = commitList.get(i);
                            if(studentModel.getUserId().equals(model.getUserId())) {
                                isUserId = true;
                                persition = i;
                            }
                        }
                        if(isUserId == true) {
                            // A student already in the commit list gets status "4" in place.
                            commitList.get(persition).setStatus("4");
                        } else {
                            ClassCallStudentCommitModel commitModel1 = new ClassCallStudentCommitModel();
                            commitModel1.setStatus("4");
                            commitModel1.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                            commitModel1.setUserId(""+model.getUserId());
                            commitModel1.setCourseDate(model.getCourseDate());
                            commitList.add(commitModel1);
                        }
                    } else {
                        ClassCallStudentCommitModel commitModel = new ClassCallStudentCommitModel();
                        commitModel.setStatus("4");
                        commitModel.setAddUserId(""+UserToken.getInstance().getUserModel().getId());
                        commitModel.setUserId(""+model.getUserId());
                        commitModel.setCourseDate(model.getCourseDate());
                        commitList.add(commitModel);
                    }
                }
            }
        });
        // Returns the reused or newly inflated row, now showing this student's name, status and
        // listeners.
        return convertView;
    }

}
