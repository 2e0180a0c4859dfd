/*
 * Resets the password for the phone number handed over by ForgetPasswordActivity, using a
 * verification code requested from the server. The send-code button requests a code and starts a
 * 60-second countdown that makes the button unclickable. The sure button checks the code and the
 * new password on the device before calling changePasswordData. On success the new password is
 * saved in LoginProxy and FINISH_FORGET_PASSWORD_ACTIVITY is broadcast, so the previous screen
 * closes along with this one.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView codeTv;
    private EditText codeEt;
    private EditText passwordEt;
    private EditText againPasswordEt;
    private String phoneString;
    /**
     * The handler is created while the activity is constructed on the main thread, so runnables
     * posted from the Timer thread update codeTv on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the countdown; it starts at 60 and is set back to 60 when it reaches 0.
     */
    private int currentSecond = 60;
    /**
     * A new Timer is made for each countdown and cancelled when the count ends or in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        // phoneString is read after initView, which does not use it; it is first needed when a
        // button is pressed.
        phoneString = getIntent().getStringExtra("phone");
    }

    private void initView() {
        backActivity();
        setPageTitle("忘记密码");
        findViewById(R.id.sure_btn).setOnClickListener(this);
        codeTv = (TextView)findViewById(R.id.send_code_btn);
        codeTv.setOnClickListener(this);
        codeEt = (EditText) findViewById(R.id.code_et);
        passwordEt = (EditText)findViewById(R.id.password_et);
        againPasswordEt = (EditText)findViewById(R.id.again_password_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // Checks run in order: an empty code stops at once; a password shorter than 6
                // characters, for example "abc12" with 5, clears both password fields; a mismatch
                // clears only the confirmation field.
                if(TextUtils.isEmpty(codeEt.getText().toString())) {
                    toastMessage("验证码不能为空");
                    return;
                } else if (passwordEt.getText().toString().length() < 6) {
                    toastMessage("密码长度不能少于6位");
                    passwordEt.setText("");
                    againPasswordEt.setText("");
                } else if (!passwordEt.getText().toString().equals(againPasswordEt.getText().toString())) {
                    toastMessage("两次密码输入不一致");
                    againPasswordEt.setText("");
                } else startChange();
                break;
            case R.id.send_code_btn:
                // The code request and the countdown start together, so the countdown runs whether
                // or not the request succeeds.
                getCode();
                startCountDown();
                break;
        }
    }
    /**
     *启动重置密码
     */
    private void startChange() {
        showLoadingView();
        String password = passwordEt.getText().toString();
        String code = codeEt.getText().toString();
        RetrofitFactory.getJsonRequestInstance()
                .changePasswordData(phoneString, password, code)
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp data) {
                        dismissLoadingView();
                        toastMessage("修改密码成功");
                        // Reads the password from the field again, which still holds the value
                        // that was sent.
                        LoginProxy.getInstance().setLoginPassword(passwordEt.getText().toString());
                        Intent intent = new Intent("FINISH_FORGET_PASSWORD_ACTIVITY");
                        // ForgetPasswordActivity's receiver finishes that screen on this action,
                        // so both screens close.
                        sendBroadcast(intent);
                        finish();

                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp data) {
                        dismissLoadingView();
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        dismissLoadingView();
                        toastMessage("修改密码失败");
                    }
                });
    }
    /**
     *获取验证码
     */
    private void getCode() {
        RetrofitFactory.getJsonRequestInstance()
                .forgetPasswordGetCode(phoneString)
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp data) {
                        toastMessage("获取验证码成功");
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp data) {
                        toastMessage("获取验证码失败");
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        // Both failure paths show the same toast, so the server's message is not
                        // shown here.
                        toastMessage("获取验证码失败");
                    }
                });
    }
    /**
     *获取验证码读秒
     */
    private void startCountDown() {
        // The first tick comes after 1000 ms and then one every 1000 ms, on the Timer's own
        // thread. Only currentSecond changes there; every view change is posted to the handler.
        // Starting from 60, the first tick shows 59, and the sixtieth tick reaches 0 and restores
        // the button.
        timer = new Timer();
        // While the button cannot be clicked, a second Timer cannot be started until the count
        // ends.
        codeTv.setClickable(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                --currentSecond;
                if (currentSecond == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the count and text for the next request, then stops this
                            // Timer so no further ticks run.
                            currentSecond = 60;
                            codeTv.setText("重新获取验证码");
                            codeTv.setClickable(true);
                            timer.cancel();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            codeTv.setText("剩余" + currentSecond + "秒");
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null until the first countdown starts; calling cancel on a Timer that is
        // already cancelled has no further effect.
        if (timer != null) {
            timer.cancel();
        }
    }
}
