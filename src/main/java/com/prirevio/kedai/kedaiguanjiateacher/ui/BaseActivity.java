/*
 * Screen helpers that look up views by id in the layout the subclass sets, plus one loading dialog
 * that is created on first use and then reused. showLoadingView and dismissLoadingView post their
 * work to the UI thread, and onDestroy closes the dialog if it is still showing.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * Base of the app's screens: toasts, the shared title bar (title_bar.xml) and a loading dialog.
 */
public abstract class BaseActivity extends RxFragmentActivity {

    /**
     * Null until the first showLoadingView; after that the same dialog is shown and hidden.
     */
    private ProgressDialog loadingDialog;

    public void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a layout with title_tv; otherwise findViewById returns null and setText throws.
     */
    public void setPageTitle(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    /**
     * Shows the title bar's back button; a tap closes the screen.
     */
    public void backActivity() {
        View returnBtn = findViewById(R.id.return_btn);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(v -> finish());
    }

    public void submitBtnVisible(String text, View.OnClickListener listener) {
        // Needs top_submit_btn in the layout; a second call replaces the text and the listener.
        TextView submitBtn = (TextView) findViewById(R.id.top_submit_btn);
        submitBtn.setText(text);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(listener);
    }

    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Safe to call again while shown and from any thread.
     */
    public void showLoadingView() {
        runOnUiThread(() -> {
            // Showing a dialog on a finishing screen can fail with a bad window token, so the call
            // is dropped.
            if (isFinishing()) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("加载中...");
                // Not cancelable, so the back key cannot close it; only dismissLoadingView or
                // onDestroy do.
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Safe when nothing is shown and from any thread.
     */
    public void dismissLoadingView() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
