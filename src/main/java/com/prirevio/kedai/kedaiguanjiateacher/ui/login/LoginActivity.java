/*
 * Signs a teacher in with phone and password and routes to the other account screens. A successful
 * login stores the first returned user model in UserToken and the token, phone and password in
 * LoginProxy, then opens MainActivity and closes this screen. The register button passes the typed
 * phone and password to CompleteInfomationActivity, and the back key needs a second press within
 * about two seconds to leave.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.trello.rxlifecycle2.android.ActivityEvent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEt;
    private EditText passwordEt;
    private String reLogin = "";
    /**
     * Count of recent back presses: 0 means none, and 1 means the exit hint is showing. It is
     * volatile because a background thread resets it.
     */
    private volatile int number = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        reLogin = getIntent().getStringExtra("reLogin");
        initView();
    }

    private void initView() {
            findViewById(R.id.login_btn).setOnClickListener(this);
            findViewById(R.id.forget_password_btn).setOnClickListener(this);
            findViewById(R.id.regist_btn).setOnClickListener(this);
            findViewById(R.id.return_btn).setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.login_phone_et);
        passwordEt = (EditText) findViewById(R.id.login_password_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Only emptiness is checked here; any other rejection comes back through
                // onRequestFailed with the server's message.
                if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                    toastMessage("手机号码不能为空");
                    return;
                } else if (TextUtils.isEmpty(passwordEt.getText().toString())) {
                    toastMessage("密码不能为空");
                    return;
                }
                startLogin();
                break;
            case R.id.forget_password_btn:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.regist_btn:
                // Register passes whatever is typed, empty or not, as the phone and password
                // extras.
                startActivity(new Intent(this, CompleteInfomationActivity.class)
                        .putExtra("phone", phoneEt.getText().toString())
                        .putExtra("password", passwordEt.getText().toString()));
                break;
            case R.id.return_btn:
                finish();
                break;
        }
    }
    /**
     *启动登陆
     */
    private void startLogin() {
        RetrofitFactory.getInstance()
                .loginData(phoneEt.getText().toString(), passwordEt.getText().toString())
                .compose(RxSchedulers.<GetUserModelResp>io_main(this))
                .compose(this.<GetUserModelResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetUserModelResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserModelResp data) {
                        // Only the first user model in the response is used.
                        UserModel userModel = data.getUserModelData.get(0);
                        UserToken.getInstance().setUserModel(userModel);
                        LoginProxy.getInstance().setLoginToken(userModel.getToken());
                        LoginProxy.getInstance().setLoginName(phoneEt.getText().toString());
                        LoginProxy.getInstance().setLoginPassword(passwordEt.getText().toString());
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // The activity is finished, so pressing back in MainActivity does not
                        // return to the login form.
                        finish();
                    }

                    @Override
                    protected void onRequestFailed(GetUserModelResp data) {
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Example: the first press sees 0, shows the hint, starts a thread that sets number back
        // to 0 after 2000 ms, and then increments number to 1. A second press before the reset
        // sees 1 and does the normal back action; after the reset the cycle starts again.
        if (number == 0) {
            Toast.makeText(this, "再次点击退出课袋管家", Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        number = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        if (number == 1) {
            super.onBackPressed();
        } else {
            ++number;
        }
    }
}
