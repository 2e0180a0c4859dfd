package com.prirevio.kedai.kedaiguanjiateacher.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments: the BaseActivity helpers, looking up views in the fragment's own view.
 */
public abstract class BaseFragment extends RxFragment {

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
     * The host BaseActivity's loading view, which RequestCallback also closes on an expired login.
     */
    public void showLoadingView() {
        ((BaseActivity) getActivity()).showLoadingView();
    }

    public void dismissLoadingView() {
        ((BaseActivity) getActivity()).dismissLoadingView();
    }
}
