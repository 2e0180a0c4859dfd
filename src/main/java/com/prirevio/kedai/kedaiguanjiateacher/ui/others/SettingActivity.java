/*
 * Settings screen with two actions: tapping the version row asks the server about updates and
 * toasts its reply, and the logout button ends the session. Both requests show a loading view
 * first, and every callback dismisses it before anything else. Requests are bound to the
 * activity's DESTROY event, so a reply arriving after the screen is gone is not delivered. Logout
 * is only sent when UserToken reports a login; otherwise the user is sent to LoginActivity.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.contants.Contanst;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 设置: version check and logout.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setPageTitle("设置");
        backActivity();
        // The label uses the same VERSION_STRING that checkVersion sends, so the two agree.
        setText(R.id.setting_version_tv, "当前版本 " + Contanst.VERSION_STRING);
        findViewById(R.id.setting_version_rl).setOnClickListener(this);
        findViewById(R.id.setting_logout_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views share this listener and are told apart by id; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.setting_version_rl:
                checkVersion();
                break;
            case R.id.setting_logout_btn:
                if (UserToken.getInstance().isLogin()) {
                    loginOut();
                } else {
                    toastMessage("请先登录");
                    // No logout request is made here; only the login screen is opened.
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * The server's answer (msg) tells whether a newer version exists.
     */
    private void checkVersion() {
        showLoadingView();
        RetrofitFactory.getJsonRequestInstance().versionUpdate(Contanst.VERSION_STRING)
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp data) {
                        dismissLoadingView();
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp data) {
                        dismissLoadingView();
                        // The failure branch toasts the message too, so the user sees the server's
                        // text whichever way the answer is classified.
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        // A transport error has no server message, so the fixed error_msg string
                        // is shown instead.
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    /**
     * On success clears the stored login as RequestCallback.onTokenFalied does and restarts at
     * LoginActivity in a fresh task.
     */
    private void loginOut() {
        showLoadingView();
        // getUserModel() is only reached after onClick has checked isLogin, so the model is
        // expected to be set here.
        RetrofitFactory.getJsonRequestInstance().loginOut(UserToken.getInstance().getUserModel().getId())
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp data) {
                        dismissLoadingView();
                        // Password, user model and token are all cleared before LoginActivity
                        // starts, so no stored session remains.
                        LoginProxy.getInstance().setLoginPassword("");
                        UserToken.getInstance().setUserModel(null);
                        LoginProxy.getInstance().setLoginToken("");
                        // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back
                        // cannot return to screens of the ended session; finish() closes this one
                        // as well.
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp data) {
                        dismissLoadingView();
                        // On failure the session is kept and the user stays on this screen.
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }
}
