// Stand-in for the cptr library's UI-handler type: a header told how far the content is pulled and when a refresh starts and ends.
package com.chanven.lib.cptr;

public interface PtrUIHandler {
    /** progress: pulled distance / refresh threshold (1 and more: releasing refreshes). */
    void onUIPositionChange(PtrFrameLayout frame, float progress);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
