/*
 * Loads and shows the attendance details of one class session for a given date, and opens the edit
 * screen from its button. onCreate registers a broadcast receiver, reads the session and date from
 * the intent, and hides the edit button unless the date is today. initView binds empty lists to
 * both adapters and calls startLoad. On success, startLoad fills the header, appends the students
 * and naming records, and keeps the first detail record for the edit screen. A successful edit
 * broadcasts UPDATE_NAME_CALL_UPDATE; the receiver then clears both lists and calls startLoad
 * again. onDestroy unregisters the receiver.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.classname;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameRecodingAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameUpdateAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.NameRecodingModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallDetailModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallDetailInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.CommonUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassNameUpdateActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView classNameDetailListView;
    private NoScrollListView recodingListView;
    private ClassNameUpdateAdapter classNameUpdateAdapter;
    private ClassNameRecodingAdapter classNameRecodingAdapter;
    private String courseDate;
    /**
     * Session passed in the intent; it supplies the course id, the course type and the start and
     * end times used in the time text.
     */
    private TeachCallModel teachCallModel;
    private int courseId;
    /**
     * Owned here and shared with the adapters, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<TeachCallStudentModel> students;
    private List<NameRecodingModel> nameRecodingList;
    /**
     * Set from the first detail record of each successful load and passed whole to the edit
     * screen.
     */
    private TeachCallDetailModel model;
    private String courseType;
    /**
     * courseDate is compared to today's date in this format as plain text, so it must use the same
     * zero-padded year-month-day pattern to match.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_name_update);
        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter("UPDATE_NAME_CALL_UPDATE");
        // Registered before the first load so a success broadcast from the edit screen triggers a
        // reload; onDestroy pairs this with unregisterReceiver.
        registerReceiver(receiver, intentFilter);
        Intent intent = getIntent();
        courseDate = intent.getStringExtra("courseDate");
        teachCallModel = (TeachCallModel) intent.getSerializableExtra("teachCallModel");
        courseId = teachCallModel.getId();
        courseType = teachCallModel.getCourseType();

        // 只有当天的课程可以修改点名
        Calendar calendar = Calendar.getInstance();
        // A plain string comparison: any other day, or a date written in another format, hides the
        // edit button.
        if (!sdf.format(calendar.getTime()).equals(courseDate)) {
            findViewById(R.id.upadate_btn).setVisibility(View.GONE);
        }
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("上课点名");
        findViewById(R.id.upadate_btn).setOnClickListener(this);
        classNameDetailListView = (NoScrollListView) findViewById(R.id.class_name_detail_lv);
        students = new ArrayList<>();
        classNameUpdateAdapter = new ClassNameUpdateAdapter(this, students);
        classNameDetailListView.setAdapter(classNameUpdateAdapter);

        recodingListView = (NoScrollListView) findViewById(R.id.class_name_recoding_lv);
        nameRecodingList = new ArrayList<>();
        classNameRecodingAdapter = new ClassNameRecodingAdapter(this, nameRecodingList);
        recodingListView.setAdapter(classNameRecodingAdapter);

        setText(R.id.class_name_time_tv, CommonUtils.getStringTime());
        // Date plus the time range, for example "… 08:00-09:30"; the same string is passed to the
        // edit screen as courseDate.
        setText(R.id.class_time_tv, (courseDate + " " + teachCallModel.getStartDate() + "-" + teachCallModel.getEndDate()));

        startLoad();
    }

    private void startLoad() {

        showLoadingView();
        RetrofitFactory.getInstance()
                .geTeachCallDetailInfo(courseId, courseDate, courseType, "1")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetTeachCallDetailInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetTeachCallDetailInfoResp>(this) {
                    @Override
                    protected void onRequestError(Throwable t) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(GetTeachCallDetailInfoResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(GetTeachCallDetailInfoResp response) {
                        dismissLoadingView();
                        // Only the first detail record in the response is shown and kept.
                        model=response.getTeachCalllList.get(0);


                        setText(R.id.course_name_tv, model.getName());
                        setText(R.id.class_name_tv, model.getClazzName());
                        setText(R.id.school_name_tv, model.getBisName());
                        setText(R.id.teach_name_tv, model.getTeacherNames());
                        setText(R.id.class_address_tv, model.getClassAddress());

                        List<TeachCallStudentModel> students = model.getStudents();
                        // When the server leaves a list out, that list stays empty and the adapter
                        // is not refreshed.
                        if (students != null) {
                            // Qualified with the outer class because the local variable students
                            // shadows the field.
                            ClassNameUpdateActivity.this.students.addAll(students);
                            classNameUpdateAdapter.notifyDataSetChanged();
                        }

                        List<NameRecodingModel> namingRecord = model.getNamingRecord();
                        if (namingRecord != null) {
                            nameRecodingList.addAll(namingRecord);
                            classNameRecodingAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upadate_btn:
                Intent intent = new Intent(this, ClassNameUpdateActionActivity.class);
                intent.putExtra("model", model);
                // Sent as an int, matching the getIntExtra read on the edit screen.
                intent.putExtra("courseId", courseId);
                intent.putExtra("courseDate", (courseDate + " " + teachCallModel.getStartDate() + "-" + teachCallModel.getEndDate()));
                // Date-only copy that the edit screen stores as createDate on each changed record.
                intent.putExtra("courseDate1", courseDate);
                startActivity(intent);


                break;

        }
    }

    /**
     * 消息的广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取广播的Action
            String action = intent.getAction();
            if (action.equals("UPDATE_NAME_CALL_UPDATE")) {
                // Both lists are cleared first because startLoad appends with addAll; without this
                // each reload would duplicate the rows.
                students.clear();
                nameRecodingList.clear();
                classNameUpdateAdapter.notifyDataSetChanged();
                classNameRecodingAdapter.notifyDataSetChanged();
                startLoad();

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver cannot outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
