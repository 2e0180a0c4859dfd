/*
 * Routes the activity callbacks that TakePhoto needs (create, save state, activity result and
 * permission result) into one lazily built instance. That instance is a proxy bound by
 * TakePhotoInvocationHandler, so its calls pass through invoke, which checks permissions and parks
 * any call that must wait. onRequestPermissionsResult then hands the parked call back to
 * PermissionManager.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * Base of the screens that take or pick pictures: hosts a TakePhoto wrapped for runtime
 * permissions, as RongIM.TakePhotoActivity2 does; subclasses handle the results.
 */
public abstract class BaseTakePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = BaseTakePhotoActivity.class.getName();
    /**
     * Protected, but null until getTakePhoto first runs, so subclasses go through getTakePhoto.
     */
    protected TakePhoto takePhoto;
    /**
     * The last call that had to wait for permission; it stays set after it is handled.
     */
    private InvokeParam invokeParam;

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy wraps a TakePhotoImpl that reports to this activity's take callbacks.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The check is made for the method the proxy is about to run.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            // Kept so that onRequestPermissionsResult can resume the call once the user answers.
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto has to restore its state before super.onCreate.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto reads the camera or gallery result first; super still runs so other handlers
        // see it.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { // 处理动态权限
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // invokeParam may be null if no call had to wait for permission.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state into the same bundle that onCreate later restores from.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeCancel() {
        // All three take callbacks only log; subclasses override them to use the result.
        Log.i(TAG, "takeCancel");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
    }
}
