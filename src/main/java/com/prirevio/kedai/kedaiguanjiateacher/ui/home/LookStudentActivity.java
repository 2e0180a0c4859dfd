/*
 * Lists the students of the course whose courseId arrives in the intent, and lets the teacher call
 * one of them. onCreate reads courseId and builds phoneClick before initView, because the adapter
 * receives both when it is created; it then loads the students. A call first checks the CALL_PHONE
 * permission. If the permission is missing, the number is saved in tels and the permission is
 * requested, and onRequestPermissionsResult places the call once it is granted. onActivityResult
 * marks a row as recorded when a child screen returns result code 2 with a position.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.LoolStudentAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetClassStudentListResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class LookStudentActivity extends BaseActivity {
    private ListView listView;
    private List<ClassStudentModel> list;
    private LoolStudentAdapter loolStudentAdapter;
    private String courseId;
    private LoolStudentAdapter.PhoneClick phoneClick;
    /**
     * Request code for the call permission, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL = 1;
    /**
     * Keeps the last number tapped, so the call can still be placed after the asynchronous
     * permission result.
     */
    private String tels = "";


    private void initView() {
        setPageTitle("查看学生");
        backActivity();
        listView = (ListView) findViewById(R.id.look_student_lv);
        list = new ArrayList<>();
        // The adapter receives courseId, the "courseName" extra and phoneClick when it is
        // constructed, so all three must be set before initView runs.
        loolStudentAdapter = new LoolStudentAdapter(this, list, courseId,getIntent().getStringExtra("courseName"), phoneClick);
        listView.setAdapter(loolStudentAdapter);
    }

    /**
     * Runs once from onCreate and appends the course's students to the list the adapter shares,
     * then refreshes the rows.
     */
    private void startLoad() {
        showLoadingView();
        RetrofitFactory.getInstance().getClassStudentList(courseId)
                .compose(this.<GetClassStudentListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetClassStudentListResp>io_main(this))
                .subscribe(new RequestCallback<GetClassStudentListResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(GetClassStudentListResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(GetClassStudentListResp resp) {
                        dismissLoadingView();
                        List<ClassStudentModel> getClassStudentModelList = resp.getClassStudentModelList;
                        // Rows are appended, never replaced, because this load happens only once.
                        list.addAll(getClassStudentModelList);
                        loolStudentAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled. A missing "position" defaults to -1 and is skipped; for
        // example, position 3 marks list.get(3) as recorded and repaints the rows.
        if (resultCode == 2) {
            if (data.getIntExtra("position", -1) != -1) {
                list.get(data.getIntExtra("position", -1)).setRecord(true);
                loolStudentAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_student);
        // courseId must be read before initView and startLoad, since both use it.
        courseId = getIntent().getStringExtra("courseId");
        phoneClick = new LoolStudentAdapter.PhoneClick() {
            @Override
            public void callPhone(String tel) {
                // The number is stored before the permission check, because a request only answers
                // later through onRequestPermissionsResult.
                tels = tel;
                if (ContextCompat.checkSelfPermission(LookStudentActivity.this,
                        Manifest.permission.CALL_PHONE)

                        != PackageManager.PERMISSION_GRANTED) {
                    //申请权限，一个是要申请的权限，一个是MY_PERMISSIONS_REQUEST_CALL是申请权限结果的返回参数
                    ActivityCompat.requestPermissions(LookStudentActivity.this, new String[]{Manifest.permission.CALL_PHONE,
                            Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);

                } else {
                    //如果之前给了权限就直接拨打电话
                    Intent intent = new Intent();
                    // ACTION_CALL dials at once rather than opening the dialer, which is why
                    // CALL_PHONE has to be granted first.
                    intent.setAction(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + tel);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        };
        initView();
        startLoad();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Only the first grant result is checked; an empty array, as after a cancelled
            // request, counts as denied.
            case MY_PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获取权限成功
                    Toast.makeText(LookStudentActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + tels);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    //未获取权限成功
                    Toast.makeText(LookStudentActivity.this, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                // A handled request code returns here, and any other code falls through to the
                // superclass.
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
