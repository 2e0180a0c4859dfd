// Stand-in for the cptr library's PtrDefaultHandler: tells whether the content is scrolled to its top.
package com.chanven.lib.cptr;

import android.view.View;
import android.widget.AbsListView;

public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !content.canScrollVertically(-1);
    }
}
