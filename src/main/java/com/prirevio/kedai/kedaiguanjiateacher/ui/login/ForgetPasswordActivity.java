/*
 * Asks for the phone number of the account whose password is to be reset, checks its format and
 * passes it to ResetPasswordActivity. The screen stays open behind that one and finishes itself
 * when a FINISH_FORGET_PASSWORD_ACTIVITY broadcast arrives, which ResetPasswordActivity sends
 * after a successful change.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    private void initView() {
        backActivity();
        setPageTitle("忘记密码");
        IntentFilter intentFilter = new IntentFilter("FINISH_FORGET_PASSWORD_ACTIVITY");
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity does.
        registerReceiver(receiver, intentFilter);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.delete_iv).setOnClickListener(this);
        phoneEt = (EditText)findViewById(R.id.phone_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // An invalid number stops with a toast; a valid one is passed as the phone extra,
                // and this screen stays open.
                if (!StringUtils.isMobilePhone(phoneEt.getText().toString())) {
                    toastMessage("手机格式有误，检查格式");
                    return;
                } else {
                    Intent intent = new Intent(this, ResetPasswordActivity.class);
                    intent.putExtra("phone", phoneEt.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.delete_iv:
                phoneEt.setText("");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the filter only admits this one action.
            if (intent.getAction().equals("FINISH_FORGET_PASSWORD_ACTIVITY")) {
                finish();
            }
        }
    };
}
