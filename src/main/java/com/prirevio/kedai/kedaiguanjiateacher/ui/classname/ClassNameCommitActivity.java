/*
 * Shows one course session's details and students so the teacher can mark attendance and submit
 * it. onCreate reads the date and TeachCallModel extras, which supply courseId and courseType. It
 * hides the submit button unless the date is today, then calls initView, which loads the details
 * and fills the adapter's list. Submitting stamps each record the adapter built with the date and
 * course id and posts them as JSON. On success it broadcasts UPDATE_NAME_CALL_LIST so the course
 * list reloads, then closes.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.classname;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameCommitAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCallStudentCommitModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallDetailModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallDetailInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.CommonUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollListView;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ClassNameCommitActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String courseDate;
    private NoScrollListView classNameDetailListView;

    /**
     * Backing list of the adapter, filled in place after a load.
     */
    private List<TeachCallStudentModel> students;
    /**
     * Students from the last successful load, kept for the mark-all action; null until a load has
     * returned students.
     */
    private List<TeachCallStudentModel> studentModels;
    private ClassNameCommitAdapter classNameCommitAdapter;
    private int courseId;
    private String courseType;
    private TeachCallModel teachCallModel;

    private void initView() {
        backActivity();
        setPageTitle("上课点名");
        findViewById(R.id.commit_btn).setOnClickListener(this);
        findViewById(R.id.all_set_tv).setOnClickListener(this);
        classNameDetailListView = (NoScrollListView) findViewById(R.id.class_name_detail_lv);
        students = new ArrayList<>();
        classNameCommitAdapter = new ClassNameCommitAdapter(this, students);
        classNameDetailListView.setAdapter(classNameCommitAdapter);
        setText(R.id.class_name_time_tv, CommonUtils.getStringTime());
        // Reads teachCallModel, so initView must run only after onCreate has taken it from the
        // intent.
        setText(R.id.class_time_tv, courseDate + " " + teachCallModel.getStartDate() + "-" + teachCallModel.getEndDate());
        startLoad();
    }

    /**
     * Requires one commit record per listed student. If getCommitList() has a different size from
     * the row count, it toasts that some students are not yet called and sends nothing; 20 rows
     * with 18 records stops here.
     */
    private void startCommit() {

        List<ClassCallStudentCommitModel> commitList = classNameCommitAdapter.getCommitList();
        if (classNameCommitAdapter.getCount() != commitList.size()) {
            toastMessage("有学生还未点名");
            return;
        }
        // Each record gets courseDate and courseId (as a string) before it is serialized.
        for (int i = 0; i < commitList.size(); i++) {
            ClassCallStudentCommitModel classCallStudentCommitModel = commitList.get(i);
            classCallStudentCommitModel.setCourseDate(courseDate);
            classCallStudentCommitModel.setCourseId("" + courseId);

        }


        showLoadingView();
        // Gson writes the whole list as one JSON array, sent as an application/json body.
        String json = new Gson().toJson(commitList);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitFactory.getJsonRequestInstance().classCallCommit(body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp data) {
                        dismissLoadingView();
                        toastMessage("提交成功");
                        // ClassNameActivity listens for this action and reloads its list.
                        Intent intent = new Intent("UPDATE_NAME_CALL_LIST");
                        sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp data) {
                        dismissLoadingView();
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }


    private void startLoad() {

        showLoadingView();
        // Fetches the session detail for this course, date and type; the last argument is always
        // "0".
        RetrofitFactory.getInstance().geTeachCallDetailInfo(courseId, courseDate, courseType, "0")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetTeachCallDetailInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetTeachCallDetailInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetTeachCallDetailInfoResp data) {
                        dismissLoadingView();
                        // Only the first detail entry is used, both for the header texts and for
                        // the student list.
                        TeachCallDetailModel callDetailModel = data.getTeachCalllList.get(0);

                        setText(R.id.course_name_tv, callDetailModel.getName());
                        setText(R.id.class_name_tv, callDetailModel.getClazzName());
                        setText(R.id.school_name_tv, callDetailModel.getBisName());
                        setText(R.id.teach_name_tv, callDetailModel.getTeacherNames());
                        setText(R.id.class_address_tv, callDetailModel.getClassAddress());
                        studentModels = callDetailModel.getStudents();
                        // A null student list leaves the adapter empty.
                        if (studentModels != null) {
                            students.addAll(studentModels);
                            classNameCommitAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onRequestFailed(GetTeachCallDetailInfoResp data) {
                        dismissLoadingView();
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_set_tv:
                // Resets the adapter's state, then passes the loaded students to setStatusAllGet.
                classNameCommitAdapter.refresh();
                classNameCommitAdapter.setStatusAllGet(studentModels);
                break;
            case R.id.commit_btn:
                startCommit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classname_commit);
        Intent intent = getIntent();
        courseDate = intent.getStringExtra("courseDate");
        // The session model arrives as a Serializable extra; courseId and courseType are read from
        // it.
        teachCallModel = (TeachCallModel) intent.getSerializableExtra("teachCallModel");
        courseId = teachCallModel.getId();
        courseType = teachCallModel.getCourseType();
        Calendar cal = Calendar.getInstance();
        // 只有当天的课程才能提交点名
        if (!sdf.format(cal.getTime()).equals(courseDate)) {
            // Compares today's yyyy-MM-dd text with courseDate as plain strings, so the sender
            // must use the same format.
            findViewById(R.id.commit_btn).setVisibility(View.GONE);
        }
        initView();
    }
}
