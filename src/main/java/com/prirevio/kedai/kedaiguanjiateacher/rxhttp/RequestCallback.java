/*
 * Base RxJava observer for server calls: onNext sorts each reply by its code into success, expired
 * login or failure, and onError passes transport errors on. Subclasses supply the three abstract
 * handlers. The expired-login path is handled here: it clears the stored session and reopens the
 * login screen.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RequestCallback<T> implements Observer<T> {

    /**
     * Used to start LoginActivity and to show toasts, so it must be able to start activities; when
     * it is a BaseActivity, its loading view is also dismissed on an expired login.
     */
    private Context context;

    private static final String TAG = RequestCallback.class.getSimpleName();

    public RequestCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {


    }

    @Override
    public void onNext(@io.reactivex.annotations.NonNull T t) {
        // Only ResponseResult and JsonBaseResp carry a code. A code of 1 means success and 2 means
        // an expired login; any other code, or any other response type, counts as a failure. For
        // example, a JsonBaseResp with code 0 reaches onRequestFailed.
        if (t instanceof ResponseResult) {
            if (((ResponseResult) t).getCode() == 1) {
                onRequestSuccess(t);
            } else if (((ResponseResult) t).getCode() == 2) {
                onTokenFalied(t);
            } else {
                onRequestFailed(t);
            }
        }else if (t instanceof JsonBaseResp){
            if (((JsonBaseResp)t).getCode() == 1){
                onRequestSuccess(t);
            }else if (((JsonBaseResp)t).getCode() == 2){
                onTokenFalied(t);
            }else {
                onRequestFailed(t);
            }
        }else {
            onRequestFailed(t);
        }
    }

    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

        onRequestError(e);

    }

    @Override
    public void onComplete() {

        Log.i(TAG, "request complete");
    }

    protected void onTokenFalied(T t) {
        // None of the screen's callbacks runs, so its loading view is closed here.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoadingView();
        }
        // Once the token is cleared, addHeaders, which reads it on each call, sets an empty token
        // header until a new login stores one.
        LoginProxy.getInstance().setLoginPassword("");
        UserToken.getInstance().setUserModel(null);
        LoginProxy.getInstance().setLoginToken("");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("reLogin", "tokenFaild");
        context.startActivity(intent);
        Toast.makeText(context, "用户信息过期，请重新登录", Toast.LENGTH_SHORT).show();


    }

    protected abstract void onRequestFailed(T t);

    protected abstract void onRequestSuccess(T t);

    protected abstract void onRequestError(Throwable e);

}
