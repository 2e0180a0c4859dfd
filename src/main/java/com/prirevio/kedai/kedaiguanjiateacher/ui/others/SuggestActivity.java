/*
 * Feedback form: onClick validates the trimmed text and the login state, then submit sends the
 * text with the user's login name and id. The loading view is shown before the request and
 * dismissed in each callback. Only a successful submit closes the screen; on failure or error the
 * text stays in the field for another try.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiateacher.R;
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
 * 意见反馈: sends the teacher's text with the login phone and user id.
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText suggestEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setPageTitle("意见反馈");
        backActivity();
        suggestEt = (EditText) findViewById(R.id.suggest_et);
        // The submit button is the only view registered, so onClick does not check the view id.
        findViewById(R.id.suggest_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces or newlines count as empty.
        String details = suggestEt.getText().toString().trim();
        // The text is checked before the login, so the login screen only opens for non-empty
        // input.
        if (TextUtils.isEmpty(details)) {
            toastMessage("请输入您的意见或建议");
        } else if (!UserToken.getInstance().isLogin()) {
            toastMessage("请先登录");
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            submit(details);
        }
    }

    private void submit(String details) {
        showLoadingView();
        // The user id goes out as a string via + ""; the login name comes from LoginProxy, not
        // from the user model.
        RetrofitFactory.getJsonRequestInstance()
                .suggest(LoginProxy.getInstance().getLoginName(), details, UserToken.getInstance().getUserModel().getId() + "")
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestSuccess(JsonBaseResp data) {
                        dismissLoadingView();
                        toastMessage("提交成功，感谢您的反馈");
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
                        // Network errors show the generic error_msg string because there is no
                        // server message to show.
                        toastMessage(R.string.error_msg);
                    }
                });
    }
}
