/*
 * Shows one class session's attendance record and lets the teacher change each student's call
 * status, then sends the changes to the server. onCreate reads the intent extras before initView
 * runs, because initView builds both lists and the header text from them. On a button tap,
 * startUpdate takes the changed entries from the student adapter and adds the user id, the date
 * and the course id to each. It then posts them as one JSON array. On success it broadcasts
 * UPDATE_NAME_CALL_UPDATE and finishes, so the screen that opened it can reload.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.classname;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameRecodingAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameUpdateActionAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCallStudentCommitModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.NameRecodingModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallDetailModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.CommonUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollListView;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ClassNameUpdateActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail record passed in as the "model" extra; initView reads its students, naming records
     * and header fields, so it must be set before initView is called.
     */
    private TeachCallDetailModel model;
    private NoScrollListView classNameDetailListView;
    private NoScrollListView recodingListView;
    private ClassNameUpdateActionAdapter classNameUpdateActionAdapter;
    private ClassNameRecodingAdapter classNameRecodingAdapter;
    /**
     * Display text for class_time_tv; ClassNameUpdateActivity fills it with the date followed by
     * the start-end time range.
     */
    private String courseDate;
    private String courseId;
    /**
     * Date-only value sent as createDate on every changed record, kept apart from courseDate,
     * which also carries the time range.
     */
    private String courseDate1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_name_update_actiocn);
        model = (TeachCallDetailModel) getIntent().getSerializableExtra("model");
        courseDate = getIntent().getStringExtra("courseDate");
        courseDate1 = getIntent().getStringExtra("courseDate1");
        // Read as an int with 0 as the default when the extra is absent, then turned into text
        // because the commit records take a string id; 42 becomes "42".
        courseId = getIntent().getIntExtra("courseId", 0) + "";
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("上课点名");
        findViewById(R.id.update_btn).setOnClickListener(this);
        classNameDetailListView = (NoScrollListView) findViewById(R.id.class_name_detail_lv);
        List<TeachCallStudentModel> students = model.getStudents();
        // The adapter is built over the model's student list, and its getUpdateList is the only
        // source of what startUpdate submits.
        classNameUpdateActionAdapter = new ClassNameUpdateActionAdapter(this, students);
        classNameDetailListView.setAdapter(classNameUpdateActionAdapter);

        recodingListView = (NoScrollListView) findViewById(R.id.class_name_recoding_lv);
        List<NameRecodingModel> namingRecord = model.getNamingRecord();
        classNameRecodingAdapter = new ClassNameRecodingAdapter(this, namingRecord);
        recodingListView.setAdapter(classNameRecodingAdapter);

        // Shows the current time from CommonUtils; the course's own date and time range go into
        // class_time_tv below.
        setText(R.id.class_name_time_tv, CommonUtils.getStringTime());
        setText(R.id.course_name_tv, model.getName());
        setText(R.id.class_name_tv, model.getClazzName());
        setText(R.id.school_name_tv, model.getBisName());
        setText(R.id.teach_name_tv, model.getTeacherNames());
        setText(R.id.class_address_tv, model.getClassAddress());
        setText(R.id.class_time_tv, courseDate);

    }

    /**
     * Submits the changed call records of the students as JSON.
     */
    private void startUpdate() {
        // Each changed entry is stamped before serialising; with no changes the loop does nothing
        // and an empty JSON array is still posted.
        List<ClassCallStudentCommitModel> updateList = classNameUpdateActionAdapter.getUpdateList();
        for (int i = 0; i < updateList.size(); i++) {
            ClassCallStudentCommitModel commitModel = updateList.get(i);
            // User id of the logged-in teacher, appended to "" to make the string the commit
            // record expects.
            commitModel.setUserId(UserToken.getInstance().getUserModel().getId() + "");
            commitModel.setCreateDate(courseDate1);
            commitModel.setCourseId(courseId);
        }
        showLoadingView();
        // Gson writes the whole list as one JSON array, sent as an application/json request body.
        String json = new Gson().toJson(updateList);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitFactory.getJsonRequestInstance()
                .classCallUpdate(requestBody)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestError(Throwable t) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(JsonBaseResp response) {
                        dismissLoadingView();
                        toastMessage("修改成功");
                        // This action matches the receiver ClassNameUpdateActivity registers,
                        // which clears and reloads its lists; finish then returns the user there.
                        Intent intent=new Intent("UPDATE_NAME_CALL_UPDATE");
                        sendBroadcast(intent);
                        finish();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_btn:
                startUpdate();
                break;
        }
    }
}
