/*
 * An activity that shows a chat group's members in a grid and lets the user view, edit and submit
 * the group notice. `onCreate` calls `initView`, which binds the views and click handlers, then
 * `setData`, which builds the shared `list_user` and its adapter, then `getGroupMember`, which
 * fetches the members and notice for the `groupId` intent extra. The fetch fills `list_user` and
 * `notice`. The `relayout_modify`, `tv_cancel` and `tv_submit` clicks switch the notice field
 * between a locked view mode and an edit mode. In edit mode, `notice` keeps the last saved text,
 * so that cancel can restore it and an unchanged submit can be skipped.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.adapter.GroupMemberAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.RongYunGroupMemberModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.RongYunGroupMemberParentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetRongYunGroupMember;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollGridView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class GroupMembers extends BaseActivity implements View.OnClickListener {
    private GroupMemberAdapter adapter;
    private NoScrollGridView noScrollGridView;
    /**
     * Backing list for the grid adapter; the adapter gets this same reference in `setData`, so the
     * list must be changed in place (addAll plus notifyDataSetChanged) rather than replaced.
     */
    private List<RongYunGroupMemberModel> list_user;
    private RelativeLayout relayout_gonggao, relayout_modify;
    private EditText tv_notice;
    private TextView tv_className, tv_cancel, tv_submit;
    /**
     * Last notice known to the server; starts as "", so submitting an empty field before any
     * notice has loaded counts as no change.
     */
    private String notice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        showLoadingView();
        initView();
    }

    /**
     * Loads members and notice for the group id passed in the intent; `io_main` moves the result
     * to the main thread, and `bindUntilEvent(DESTROY)` keeps the callbacks from running once the
     * activity is destroyed.
     */
    private void getGroupMember() {
        RetrofitFactory.getInstance()
                .getRongYunGroupMember(getIntent().getStringExtra("groupId"))
                .compose(RxSchedulers.<GetRongYunGroupMember>io_main(GroupMembers.this))
                .compose(this.<GetRongYunGroupMember>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetRongYunGroupMember>(GroupMembers.this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("登陆失败");
                    }

                    @Override
                    protected void onRequestFailed(GetRongYunGroupMember resp) {
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(GetRongYunGroupMember resp) {
                        // Only the first parent entry is used; an empty or null list leaves the
                        // grid and notice untouched.
                        List<RongYunGroupMemberParentModel> list = resp.getGroupMemberModelList;
                        if (list != null && list.size() > 0) {
                            // Appends rather than replaces, so a second call would show every
                            // member twice.
                            list_user.addAll(list.get(0).getUsers());
                            adapter.notifyDataSetChanged();
                            // A null notice leaves both the field and the saved `notice` as they
                            // were.
                            if (list.get(0).getNotice() != null) {
                                tv_notice.setText(list.get(0).getNotice());
                                notice = list.get(0).getNotice();
                            }

                        }

                    }
                });
    }


    private void initView() {
        noScrollGridView = (NoScrollGridView) findViewById(R.id.grid_member);
        relayout_gonggao = (RelativeLayout) findViewById(R.id.relayout_gonggao);
        relayout_modify = (RelativeLayout) findViewById(R.id.relayout_modify);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        findViewById(R.id.relayout_back).setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        relayout_modify.setOnClickListener(this);
        setOnItemClick();
        dismissLoadingView();
        // `setData` must run before `getGroupMember` because the request callback writes to
        // `list_user`, `adapter` and `tv_notice`, which `setData` creates.
        setData();
        getGroupMember();
    }

    /**
     * 修改群公告
     */
    private void modifyGroupNotice() {
        // Sends the group id and the field's current text; on success it puts the screen back in
        // view mode, the same way the cancel button does.
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance()
                .modifyRongYunGroupNotice(
                        getIntent().getStringExtra("groupId"),
                        tv_notice.getText().toString())
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(GroupMembers.this))
                .subscribe(new RequestCallback<JsonBaseResp>(GroupMembers.this) {

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage("网络异常，请检查网络后重试。");
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(JsonBaseResp resp) {
                        dismissLoadingView();
                        tv_cancel.setVisibility(View.GONE);
                        relayout_modify.setVisibility(View.VISIBLE);
                        tv_submit.setVisibility(View.GONE);
                        tv_notice.setCursorVisible(false);
                        setEdit(false);
                        // Stores the text just sent as the new saved notice, so a later cancel
                        // restores it and resubmitting it unchanged is caught by the check in
                        // `onClick`.
                        notice = tv_notice.getText().toString();

                    }
                });
    }

    /**
     * Creates `list_user` before handing it to the adapter, so both share one list.
     */
    private void setData() {
        list_user = new ArrayList<>();
        tv_className = (TextView) findViewById(R.id.tv_className);
        tv_notice = (EditText) findViewById(R.id.tv_notice);
        tv_className.setText(getIntent().getStringExtra("title"));
        adapter = new GroupMemberAdapter(GroupMembers.this, list_user);
        noScrollGridView.setAdapter(adapter);
    }


    /**
     * Locks or unlocks the notice field by toggling focusability; `requestFocus` comes last
     * because a view can only take focus once it is focusable.
     */
    private void setEdit(boolean isfocus) {
        if (!isfocus) {
            tv_notice.setFocusable(false);
            tv_notice.setFocusableInTouchMode(false);
        } else {
            tv_notice.setFocusableInTouchMode(true);
            tv_notice.setFocusable(true);
            tv_notice.requestFocus();

        }
    }

    private void setOnItemClick() {
        noScrollGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Both ids are turned into strings before comparing, so an id of 42
                        // matches a user id of 42 whatever their declared types; tapping yourself
                        // only shows a toast.
                        if (("" + UserToken.getInstance().getUserModel()
                                .getId()).equals(""
                                + list_user.get(position).getUserId())) {
                            Toast.makeText(GroupMembers.this, "您点击了自己。",
                                    Toast.LENGTH_LONG).show();
                        } else {

                            // Opens a one-to-one chat using the member's id as a string, and their
                            // name as the title.
                            RongIM.getInstance().startPrivateChat(
                                    GroupMembers.this,
                                    "" + list_user.get(position).getUserId(),
                                    list_user.get(position).getName());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relayout_back:
                finish();
                break;
            // Puts back the last saved notice, swaps the buttons back and locks the field again.
            case R.id.tv_cancel://取消编辑公告
                tv_cancel.setVisibility(View.GONE);
                relayout_modify.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.GONE);
                tv_notice.setText(notice);
                tv_notice.setCursorVisible(false);
                setEdit(false);
                break;
            // Unlocks the field, shows submit and cancel, and hides the edit button.
            case R.id.relayout_modify://编辑公告
                tv_notice.setCursorVisible(true);
                tv_submit.setVisibility(View.VISIBLE);
                relayout_modify.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                setEdit(true);
                // Puts the cursor after the last character; for a 5-character notice the selection
                // is 5.
                tv_notice.setSelection(tv_notice.getText().length());
                break;
            case R.id.tv_submit://修改群公告
                // Comparing with the saved notice avoids a request when nothing was edited.
                if (notice.equals(tv_notice.getText().toString())) {
                    toastMessage("你并没有做任何修改。");
                } else {
                    modifyGroupNotice();
                }
                break;


        }
    }
}
