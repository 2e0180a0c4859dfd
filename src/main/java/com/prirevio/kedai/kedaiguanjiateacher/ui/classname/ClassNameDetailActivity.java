/*
 * Shows a course's roll-call screen and sends the teacher's attendance to the server. onCreate
 * reads the course model, date and flag from the launching Intent, sets the roll-call flag string
 * and button label, then initView builds the student adapter and startLoad fetches course details
 * and students. The finish button routes to startUpdate when the course is already roll-called and
 * to startCommit otherwise; both serialize lists taken from the adapter to JSON. Every request
 * shows a loading view, is bound to the DESTROY lifecycle event and is composed with
 * RxSchedulers.io_main, and a successful commit also posts a group notice through RongIM.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.classname;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.MyNoticeMessage;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameDetailAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameRecodingAdapter;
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
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ClassNameDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView detailLv, recodingLv;
    /**
     * Deserialized from the Intent in onCreate; its isRollCall() decides the button label, the
     * flag string, the adapter mode and which request onClick sends.
     */
    private TeachCallModel teachCallModel;
    /**
     * isRollCallString arrives as an Intent extra but onCreate always overwrites it with "1" or
     * "0" from teachCallModel.
     */
    private String courseType, updateTime, isRollCallString, courseDate;
    private ClassNameDetailAdapter classNameDetailAdapter;
    private ClassNameRecodingAdapter classNameRecodingAdapter;
    /**
     * Starts empty in initView and is filled in place by the load callback, after which the
     * adapter built with it is told to refresh.
     */
    private List<TeachCallStudentModel> students;
    private int courseId;

    /**
     * Must run after onCreate has read teachCallModel and courseDate, because the class-time label
     * and the adapter's mode are read from them here.
     */
    private void initView() {
        setPageTitle("上课点名");
        backActivity();
        findViewById(R.id.finish_check_name_btn).setOnClickListener(this);
        // Uses the courseDate from the Intent.
        setText(R.id.class_time_tv, courseDate + " " + teachCallModel.getStartDate() + "-" + teachCallModel.getEndDate());
        // Stamped once when the screen opens and only displayed; it is not sent with either
        // request.
        updateTime = CommonUtils.formatTime(System.currentTimeMillis());
        setText(R.id.check_name_time_tv, updateTime);
        students = new ArrayList<>();
        detailLv = (ListView) findViewById(R.id.class_name_detail_lv);
        // The adapter receives the roll-call flag so it can work in edit or first-submission mode;
        // the matching list is read back in startUpdate or startCommit.
        classNameDetailAdapter = new ClassNameDetailAdapter(this, students, teachCallModel.isRollCall());
        detailLv.setAdapter(classNameDetailAdapter);
        startLoad();
    }

    /**
     * Wraps the roll-call MyNoticeMessage counted from statuses in a GROUP conversation message
     * addressed to targetId and sends it with push content "cc" and null push data. All three
     * callbacks only log, so a send failure is never shown to the user.
     */
    private void sendNoticeMwsage(String targetId, List<String> statuses) {
        MyNoticeMessage myNoticeMessage = MyNoticeMessage.obtain(MyNoticeMessage.rollCallText(statuses), "点名通知");
        Message myMessage = Message.obtain(targetId, Conversation.ConversationType.GROUP, myNoticeMessage);
        RongIM.getInstance().sendMessage(myMessage, "cc", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Log.e("TAG",message.toString());
            }

            @Override
            public void onSuccess(Message message) {
                Log.e("TAG",message.toString());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e("TAG",message.toString());
            }
        });

    }

    /**
     * Adds courseDate and courseId to every entry of the adapter's commit list before serializing,
     * since the server receives them per student. An empty list still posts a JSON array "[]".
     */
    private void startCommit() {
        List<ClassCallStudentCommitModel> commitList = classNameDetailAdapter.getCommitList();
        final List<String> statuses = new ArrayList<>();
        for (int i = 0; i < commitList.size(); i++) {
            ClassCallStudentCommitModel classCallStudentModel = commitList.get(i);
            statuses.add(classCallStudentModel.getStatus());
            classCallStudentModel.setCourseDate(courseDate);
            // courseId is an int field while the model takes a String, hence the string
            // concatenation.
            classCallStudentModel.setCourseId(courseId + "");
        }
        showLoadingView();
        String strEntity = new Gson().toJson(commitList);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitFactory.getJsonRequestInstance().classCallCommit(body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp failedContent) {
                        dismissLoadingView();
                        toastMessage(failedContent.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(JsonBaseResp jsonBaseResp) {
                        dismissLoadingView();
                        toastMessage("提交成功");
                        // The group notice goes out to the course's group only after the server
                        // accepts the commit; error and failure paths skip it.
                        sendNoticeMwsage("" + courseId, statuses);
                    }
                });
    }

    /**
     * Queries the course on the Intent's courseDate, the date any later commit also uses.
     */
    private void startLoad() {
        showLoadingView();
        RetrofitFactory.getInstance()
                .geTeachCallDetailInfo(courseId, courseDate, courseType, isRollCallString)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetTeachCallDetailInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetTeachCallDetailInfoResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(GetTeachCallDetailInfoResp failedContent) {
                        dismissLoadingView();
                        toastMessage(failedContent.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(GetTeachCallDetailInfoResp getTeachCallDetailInfoResp) {
                        dismissLoadingView();
                        // Only the first detail record is read; an empty list from the server
                        // would throw IndexOutOfBoundsException here.
                        TeachCallDetailModel teachCallDetailModel = getTeachCallDetailInfoResp.getTeachCalllList.get(0);
                        setText(R.id.course_name_tv, teachCallDetailModel.getName());
                        setText(R.id.class_name_tv, teachCallDetailModel.getClazzName());
                        setText(R.id.school_name_tv, teachCallDetailModel.getBisName());
                        setText(R.id.teach_name_tv, teachCallDetailModel.getTeacherNames());
                        setText(R.id.course_address_tv, teachCallDetailModel.getClassAddress());
                        List<TeachCallStudentModel> studentsList = teachCallDetailModel.getStudents();
                        // A null student list leaves the screen showing course info with no rows.
                        if (studentsList != null) {
                            // Appends rather than replaces, so calling startLoad twice would list
                            // students twice.
                            students.addAll(studentsList);
                            classNameDetailAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Unlike startCommit, entries are sent as the adapter returns them, with no course date or id
     * added here.
     */
    private void startUpdate() {
        List<ClassCallStudentCommitModel> updateList = classNameDetailAdapter.getUpdateList();
        showLoadingView();
        String strEntity = new Gson().toJson(updateList);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitFactory.getJsonRequestInstance().classCallUpdate(body)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp failedContent) {
                        dismissLoadingView();
                        toastMessage(failedContent.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(JsonBaseResp jsonBaseResp) {
                        dismissLoadingView();
                        toastMessage("修改成功");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.finish_check_name_btn:
                // Same flag as in onCreate, so the button text ("确认修改" versus "确认提交") always
                // matches the request sent.
                if (teachCallModel.isRollCall()) {
                    //修改点名
                    startUpdate();
                } else {
                    //确认提交
                    startCommit();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_name_detail);
        Intent intent = getIntent();
        courseDate = intent.getStringExtra("courseDate");
        isRollCallString = intent.getStringExtra("isRollCallString");
        teachCallModel = (TeachCallModel) intent.getSerializableExtra("teachCallModel");
        // teachCallModel must be present in the Intent; a missing extra makes this line throw a
        // NullPointerException.
        courseId = teachCallModel.getId();
        courseType = teachCallModel.getCourseType();
        if (teachCallModel.isRollCall()) {
            isRollCallString = "1";
            setText(R.id.finish_check_name_btn, "确认修改");
        } else {
            isRollCallString = "0";
            setText(R.id.finish_check_name_btn, "确认提交");
        }
        initView();
    }
}
