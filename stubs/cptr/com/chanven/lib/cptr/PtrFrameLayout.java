// Stand-in for the cptr library's PtrFrameLayout: pulls its content (the first child in the layout) down to refresh, and asks for more at the end of a list.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls and releases move the content and header by plain translation with no animation. The pull
 * follows half the finger's distance, and a refresh needs a release at or past the header's
 * height, or 60 dp while the header has no height yet. The library's defaults are a resistance of
 * 1.7 and 1.2 times the header height. refreshComplete here jumps straight back to zero, where the
 * library scrolls back.
 */
public class PtrFrameLayout extends ViewGroup {
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final int touchSlop;
    private View content;
    private View header;
    private PtrHandler ptrHandler;
    private ILoadMoreViewFactory footerFactory;
    private View footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean loadingMore;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private int offset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is taken, and only as the content; the library can also take the
        // header from among two children.
        content = getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setFooterView(ILoadMoreViewFactory factory) {
        footerFactory = factory;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Adds the footer under a ListView content and watches its scrolling. */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable && footer == null && content instanceof AbsListView) {
            if (footerFactory == null) {
                footerFactory = new DefaultLoadMoreViewFooter();
            }
            footer = footerFactory.makeView(getContext());
            if (content instanceof ListView) {
                ((ListView) content).addFooterView(footer, null, false);
            }
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // total counts the footer; an empty list (first page still loading) asks for nothing.
                    int items = view instanceof ListView ? total - ((ListView) view).getFooterViewsCount() : total;
                    if (items > 0 && first + visible >= items) {
                        loadMore();
                    }
                }
            });
        }
    }

    private void loadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            footerFactory.showLoading();
            loadMoreListener.loadMore();
        }
    }

    /** Ends a page load; false means no more pages until a later call passes true. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        if (footer != null) {
            if (hasMore) {
                footerFactory.showLoading();
            } else {
                footerFactory.showNoMore();
            }
        }
    }

    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this);
        }
    }

    private int threshold() {
        return header != null && header.getHeight() > 0 ? header.getHeight()
                : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int y) {
        offset = y;
        content.setTranslationY(y);
        if (header != null) {
            header.setTranslationY(y);
        }
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, (float) y / threshold());
        }
    }

    /** A drag down from a content at its top pulls it (at half the finger's distance); releasing past the header's height refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (content == null || ptrHandler == null || refreshing) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!pulling && dy > touchSlop && ptrHandler.checkCanDoRefresh(this, content, header)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    moveTo((int) Math.max(0, dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= threshold()) {
                        refreshing = true;
                        moveTo(threshold());
                        for (PtrUIHandler handler : uiHandlers) {
                            handler.onUIRefreshBegin(this);
                        }
                        ptrHandler.onRefreshBegin(this);
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == content) {
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** The header sits just above the top and comes into view with the content's pull. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
    }
}
