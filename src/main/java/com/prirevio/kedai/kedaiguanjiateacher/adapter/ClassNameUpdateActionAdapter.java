/*
 * Shows one row per student with four selectable status icons and collects the teacher's picks for
 * later submission. getView paints the icon matching the student's status string "1" to "4" orange
 * and the rest white, then attaches a click handler to each icon. A click repaints the row and
 * records the chosen status in updateList, a list shared by every row and handed out by
 * getUpdateList. Entries are keyed by the model's getId value, stored as coId, so each student has
 * at most one entry. Clicks never write back to the TeachCallStudentModel objects, so updateList
 * is the only place the picks are kept.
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
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassNameUpdateActionAdapter extends BaseAdapter {
    private Context context;
    private int[] datas = new int[]{1, 1, 1};
    private List<TeachCallStudentModel> students;
    /**
     * Pending changes, one ClassCallStudentCommitModel per distinct model id. It is created empty
     * by the constructor and is only added to or updated in this class, never cleared.
     */
    private List<ClassCallStudentCommitModel> updateList;

    /**
     * The students list is kept by reference, so later changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public ClassNameUpdateActionAdapter(Context context, List<TeachCallStudentModel> students) {
        this.context = context;
        this.students = students;
        updateList=new ArrayList<>();
    }


    @Override
    public int getCount() {
        // A null student list counts as empty, so the list shows no rows.
        return students == null ? 0 : students.size();
    }

    @Override
    public TeachCallStudentModel getItem(int index) {
        // Returns null only when the list is null, which getCount already reports as zero rows.
        return students != null ? students.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }
    /**
     * Returns the live list the click handlers write to, not a copy. The caller sees every pick
     * made so far, and any change it makes to the list affects what later clicks find.
     */
    public List<ClassCallStudentCommitModel> getUpdateList(){
        return updateList;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        // A recycled row is reused as is, and a new one is inflated only when none is offered. The
        // child views are then looked up through AdapterUtils.getHolderItem on every bind.
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.item_class_name_commit, null);
        }
        final TeachCallStudentModel model = getItem(position);
        TextView nameTv = AdapterUtils.getHolderItem(contentView, R.id.name_tv);
        final ImageView firstIv = AdapterUtils.getHolderItem(contentView, R.id.first_iv);
        final ImageView secondIv = AdapterUtils.getHolderItem(contentView, R.id.second_iv);
        final ImageView thirdIv = AdapterUtils.getHolderItem(contentView, R.id.third_iv);
        // The fourth icon's view id is forth_id, unlike the _iv ids of the other three.
        final ImageView forthIv = AdapterUtils.getHolderItem(contentView, R.id.forth_id);


        if(!TextUtils.isEmpty(model.getName())){
            nameTv.setText(model.getName());
        }
        // Exactly one icon turns orange for a status of "1" to "4". An empty status, or any other
        // value, skips every branch and leaves the four icons untouched.
        if(!TextUtils.isEmpty(model.getStatus())){

            String status=model.getStatus();
            if(status.equals("1")){
                firstIv.setImageResource(R.mipmap.circle_orange);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
            }
            else if(status.equals("2")){
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_orange);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
            }
            else if(status.equals("3")){
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_orange);
                forthIv.setImageResource(R.mipmap.circle_white);
            }
            else if(status.equals("4")){
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_orange);
            }

        }

        // All four handlers follow the same steps, each with its own status value: repaint the
        // four icons, then insert or update this model's entry in updateList. Each handler
        // captures this row's model and views, and a new one replaces it each time the row is
        // bound again.
        firstIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_orange);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
                // When nothing has been recorded yet, there is nothing to search, so a new entry
                // is added directly.
                if(updateList==null||updateList.size()==0){
                    ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                    submitModel.setStatus("1");
                    // String concatenation turns getId() into its text form. The search below
                    // compares coId against the same text.
                    submitModel.setCoId(""+model.getId());
                    // statusAgo holds the status the student was loaded with: 0 when it is empty,
                    // otherwise the parsed number, so "3" becomes 3. It comes from the model,
                    // which clicks never change, so it never reflects earlier picks.
                    if(TextUtils.isEmpty(model.getStatus())){
                        submitModel.setStatusAgo(0);
                    }
                    else
                    {
                        submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                    }
                    submitModel.setStudentId(""+model.getUserId());
                    updateList.add(submitModel);
                }
                else{
                    // Linear search by coId. A new entry is added only when no match exists, so
                    // each coId occurs at most once and index points to that single entry.
                    boolean flag=false;
                    int index=0;
                    for (int i=0;i<updateList.size();i++){
                        if(updateList.get(i).getCoId().equals(""+model.getId())){
                            flag=true;
                            index=i;
                        }
                    }
                    if(flag){
                        // Only status is overwritten, and statusAgo keeps the value set when the
                        // entry was created. Example: a student loaded with "2" who is clicked on
                        // the first icon and then the third ends with one entry holding status "3"
                        // and statusAgo 2.
                        updateList.get(index).setStatus("1");
                    }
                    else{
                        // Other students already have entries but this one does not, so its entry
                        // is built the same way as in the empty-list case.
                        ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                        submitModel.setStatus("1");
                        submitModel.setCoId(""+model.getId());
                        if(TextUtils.isEmpty(model.getStatus())){
                            submitModel.setStatusAgo(0);
                        }
                        else
                        {
                            submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                        }
                        submitModel.setStudentId(""+model.getUserId());
                        updateList.add(submitModel);
                    }
                }

            }
        });
        // Same steps as the first icon's handler, with status "2" and the second icon highlighted.
        secondIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_orange);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_white);
                if(updateList==null||updateList.size()==0){
                    ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                    submitModel.setStatus("2");
                    submitModel.setCoId(""+model.getId());
                    if(TextUtils.isEmpty(model.getStatus())){
                        submitModel.setStatusAgo(0);
                    }
                    else
                    {
                        submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                    }
                    submitModel.setStudentId(""+model.getUserId());
                    updateList.add(submitModel);
                }
                else{
                    boolean flag=false;
                    int index=0;
                    for (int i=0;i<updateList.size();i++){
                        if(updateList.get(i).getCoId().equals(""+model.getId())){
                            flag=true;
                            index=i;
                        }
                    }
                    if(flag){
                        updateList.get(index).setStatus("2");
                    }
                    else{
                        ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                        submitModel.setStatus("2");
                        submitModel.setCoId(""+model.getId());
                        if(TextUtils.isEmpty(model.getStatus())){
                            submitModel.setStatusAgo(0);
                        }
                        else
                        {
                            submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                        }
                        submitModel.setStudentId(""+model.getUserId());
                        updateList.add(submitModel);
                    }
                }
            }
        });
        // Same steps as the first icon's handler, with status "3" and the third icon highlighted.
        thirdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_orange);
                forthIv.setImageResource(R.mipmap.circle_white);
                if(updateList==null||updateList.size()==0){
                    ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                    submitModel.setStatus("3");
                    submitModel.setCoId(""+model.getId());
                    if(TextUtils.isEmpty(model.getStatus())){
                        submitModel.setStatusAgo(0);
                    }
                    else
                    {
                        submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                    }
                    submitModel.setStudentId(""+model.getUserId());
                    updateList.add(submitModel);
                }
                else{
                    boolean flag=false;
                    int index=0;
                    for (int i=0;i<updateList.size();i++){
                        if(updateList.get(i).getCoId().equals(""+model.getId())){
                            flag=true;
                            index=i;
                        }
                    }
                    if(flag){
                        updateList.get(index).setStatus("3");
                    }
                    else{
                        ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                        submitModel.setStatus("3");
                        submitModel.setCoId(""+model.getId());
                        if(TextUtils.isEmpty(model.getStatus())){
                            submitModel.setStatusAgo(0);
                        }
                        else
                        {
                            submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                        }
                        submitModel.setStudentId(""+model.getUserId());
                        updateList.add(submitModel);
                    }
                }
            }
        });
        // Same steps as the first icon's handler, with status "4" and the fourth icon highlighted.
        forthIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstIv.setImageResource(R.mipmap.circle_white);
                secondIv.setImageResource(R.mipmap.circle_white);
                thirdIv.setImageResource(R.mipmap.circle_white);
                forthIv.setImageResource(R.mipmap.circle_orange);
                if(updateList==null||updateList.size()==0){
                    ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                    submitModel.setStatus("4");
                    submitModel.setCoId(""+model.getId());
                    if(TextUtils.isEmpty(model.getStatus())){
                        submitModel.setStatusAgo(0);
                    }
                    else
                    {
                        submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                    }
                    submitModel.setStudentId(""+model.getUserId());
                    updateList.add(submitModel);
                }
                else{
                    boolean flag=false;
                    int index=0;
                    for (int i=0;i<updateList.size();i++){
                        if(updateList.get(i).getCoId().equals(""+model.getId())){
                            flag=true;
                            index=i;
                        }
                    }
                    if(flag){
                        updateList.get(index).setStatus("4");
                    }
                    else{
                        ClassCallStudentCommitModel submitModel=new ClassCallStudentCommitModel();
                        submitModel.setStatus("4");
                        submitModel.setCoId(""+model.getId());
                        if(TextUtils.isEmpty(model.getStatus())){
                            submitModel.setStatusAgo(0);
                        }
                        else
                        {
                            submitModel.setStatusAgo(Integer.parseInt(model.getStatus()));
                        }
                        submitModel.setStudentId(""+model.getUserId());
                        updateList.add(submitModel);
                    }
                }
            }
        });
        return contentView;
    }

}
