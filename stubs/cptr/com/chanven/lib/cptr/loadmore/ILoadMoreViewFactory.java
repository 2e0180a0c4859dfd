// Stand-in for the cptr library's load-more footer type: makes the footer view and switches its state.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.View;

public interface ILoadMoreViewFactory {
    View makeView(Context context);

    void showLoading();

    void showNoMore();
}
