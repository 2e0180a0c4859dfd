// Stand-in for the cptr library's DefaultLoadMoreViewFooter: one centred line under the list, "加载中..." or, at the end, "已经加载完毕".
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

public class DefaultLoadMoreViewFooter implements ILoadMoreViewFactory {
    private TextView text;

    @Override
    public View makeView(Context context) {
        text = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF888888);
        text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showLoading();
        return text;
    }

    @Override
    public void showLoading() {
        text.setText("加载中...");
    }

    @Override
    public void showNoMore() {
        text.setText("已经加载完毕");
    }
}
