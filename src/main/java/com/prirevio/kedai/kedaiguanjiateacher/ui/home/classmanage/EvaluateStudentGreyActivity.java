/*
 * Shows, read-only, an evaluation already given to one student for one course. initView binds the
 * views and the picture grid, then getEvaluateInfo loads the saved evaluation by the course id and
 * student id in the intent. Only the first returned record is used: it fills the names, the
 * comment and the pictures, and its criteria become rows whose checked option comes from each
 * saved status. Tapping a picture opens the pager at that index.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.EvaluateStudentGreyAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.EvaluateStudentInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.EvaluationModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.EvaluteStudentCompleteModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.EvaluationStudentCompleteListResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollGridView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看评论
 */


public class EvaluateStudentGreyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<EvaluateStudentInfoModel> list = new ArrayList<>();
    private NoScrollGridView gridView;
    private EvaluateStudentGreyAdapter adapter;
    private TakePhotoHelper takePhotoHelper;
    /**
     * Picture names from the saved record, shared with the adapter; unlike the editing screen
     * there is no add cell, so every position is a picture.
     */
    private ArrayList<String> list_pic = new ArrayList<>();
    private TextView tv_evaluateContent;
    private LinearLayout layout_EvaluationStandard;
    private TextView tv_studentName, tv_courseName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_student_grey);
        initView();
    }


    /**
     * 获取评论
     */

    private void getEvaluateInfo() {
        showLoadingView();
        // The DESTROY binding ends the request when the activity is destroyed, so the callbacks
        // below never reach destroyed views.
        RetrofitFactory.getInstance().getForStudentEvaluateComplete(getIntent().getStringExtra("courseId"), getIntent().getStringExtra("studentId"))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.io_main(this))
                .subscribe(new RequestCallback<EvaluationStudentCompleteListResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(EvaluationStudentCompleteListResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(EvaluationStudentCompleteListResp resp) {
                        dismissLoadingView();
                        List<EvaluteStudentCompleteModel> list = resp.getClassStudentModelList;
                        // Only the first record is read; an empty list leaves the screen as laid
                        // out and adds no rows. Each text is set only when non-empty, otherwise
                        // the layout's text stays.
                        if (list.size() > 0) {
                            if (!TextUtils.isEmpty(list.get(0).getCourseName())) {
                                tv_courseName.setText(list.get(0).getCourseName());
                            }
                            if (!TextUtils.isEmpty(list.get(0).getStudentName())) {
                                tv_studentName.setText(list.get(0).getStudentName());
                            }
                            if (!TextUtils.isEmpty(list.get(0).getComment())) {
                                tv_evaluateContent.setText(list.get(0).getComment());
                            }


                            // Names are appended to what list_pic already holds; e.g. pictureName
                            // {x, y} gives list_pic {x, y} and two grid cells after the refresh.
                            for (int i = 0; i < list.get(0).getPictureName().length; i++) {
                                list_pic.add(list.get(0).getPictureName()[i]);
                            }

                            adapter.notifyDataSetChanged();
                        }

                        // Criteria rows are added in the saved order, each showing its saved
                        // status.
                        if(list.size() > 0&&list.get(0).getEvaluation()!=null) {
                            for (int i = 0; i < list.get(0).getEvaluation().size(); i++) {
                                setEvaluateStandard(list.get(0).getEvaluation().get(i).getContent(), list.get(0).getEvaluation().get(i).getStatus());
                            }
                        }
                    }
                });
    }


    private void initView() {
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        tv_evaluateContent = (TextView) findViewById(R.id.tv_evaluateContent);
        layout_EvaluationStandard = (LinearLayout) findViewById(R.id.layout_EvaluationStandard);
        gridView = (NoScrollGridView) findViewById(R.id.grid_achievement);
        // The anonymous listener set just below replaces this one, so grid taps go to it and the
        // activity's own empty onItemClick is not called from the grid.
        gridView.setOnItemClickListener(this);
        adapter = new EvaluateStudentGreyAdapter(this, list_pic);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list_pic.size() > 0) {
                    // The pager gets the whole list of names and starts at the tapped index.
                    startActivity(new Intent(EvaluateStudentGreyActivity.this, Pager_PicActivity.class).putStringArrayListExtra("list", list_pic).putExtra("index", position));
                } else {
                    Toast.makeText(EvaluateStudentGreyActivity.this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Views and adapter are bound before the request, because its success handler writes to
        // them.
        getEvaluateInfo();
    }


    /**
     * status is the saved choice (1, 2 or 3), not a row index. It selects which option is
     * shown as checked, and the rows get no click listeners, so the view is read-only.
     */
    private void setEvaluateStandard(String title, final int status) {
        int[] layout_id = new int[]{R.id.relayout_1, R.id.relayout_2, R.id.relayout_3};
        int[] ct_id = new int[]{R.id.ct_1, R.id.ct_2, R.id.ct_3};
        View view = LayoutInflater.from(this).inflate(R.layout.evalute_student_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
        final CheckedTextView[] checkedTextViews = new CheckedTextView[ct_id.length];
        RelativeLayout[] relativeLayouts = new RelativeLayout[layout_id.length];
        for (int i = 0; i < layout_id.length; i++) {
            relativeLayouts[i] = (RelativeLayout) view.findViewById(layout_id[i]);
            checkedTextViews[i] = (CheckedTextView) view.findViewById(ct_id[i]);
        }
        // Status 1 leaves the inflated row untouched; any other status unchecks box 0 and checks
        // box status-1, e.g. status 3 checks box 2.
        if (1 != status) {
            checkedTextViews[0].setChecked(false);
            checkedTextViews[status-1].setChecked(true);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Rows are appended in call order, which follows the saved criteria order.
        layout_EvaluationStandard.addView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
