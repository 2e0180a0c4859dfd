package com.prirevio.kedai.kedaiguanjiateacher.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments: the BaseActivity helpers, looking up views in the fragment's own view.
 */
public abstract class BaseFragment extends RxFragment {

    private ProgressDialog loadingDialog;

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public void toastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void toastMessage(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void setPageTitle(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * Safe to call again while shown.
     */
    public void showLoadingView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe when nothing is shown.
     */
    public void dismissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingView();
        super.onDestroy();
    }
}
