/*
 * A FragmentActivity that hosts the TakePhoto library. It builds one TakePhoto instance on first
 * use, wrapped by `TakePhotoInvocationHandler` so that calls needing a permission go through
 * `invoke` first. It forwards create, save-state and activity-result events to that instance.
 * `invoke` and `onRequestPermissionsResult` work as a pair: a call held back while waiting for
 * permission is stored and then passed on once the user answers. Capture results are only logged.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoActivity2 extends FragmentActivity implements TakePhoto.TakeResultListener, InvokeListener {

	/**
	 * The log tag is the library's `TakePhotoActivity` class name, not this class's.
	 */
	private static final String TAG = TakePhotoActivity.class.getName();
	private TakePhoto takePhoto;
	private InvokeParam invokeParam;
	private String type;

	/**
	 * 获取TakePhoto实例
	 * 
	 * @return
	 */
	public TakePhoto getTakePhoto(String type){
		// Builds the TakePhoto instance once and reuses it; each call also overwrites `type`, but
		// the lifecycle methods pass the current `type` back in, which leaves it unchanged.
		if (takePhoto==null){
			takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		this.type=type;
		return takePhoto;
	}

	public String getType(){
		return type;
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		// A WAIT result means a permission request is now pending, so the call is kept to be
		// resumed in `onRequestPermissionsResult`.
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getTakePhoto(type).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The TakePhoto instance gets the saved state before `super.onCreate`.
		getTakePhoto(type).onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { // 处理动态权限
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Resumes or drops the stored call depending on the user's answer.
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		getTakePhoto(type).onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void takeCancel() {
		Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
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
