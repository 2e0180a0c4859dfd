// Stand-in for the cptr library's MaterialHeader: a plain ring that fills (blue) as the list is pulled and turns solid green while refreshing.
package com.chanven.lib.cptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrUIHandler;

/**
 * Draws a still arc in two fixed colours with no spinning animation, unlike the library's header,
 * whose spinner animates and whose colours are set through setColorSchemeColors.
 */
public class MaterialHeader extends View implements PtrUIHandler {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private float progress;
    private boolean refreshing;

    public MaterialHeader(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (32 * density) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - paint.getStrokeWidth();
        float cx = getWidth() / 2f, cy = getPaddingTop() + paint.getStrokeWidth() + r;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(refreshing ? 0xFF2E7D32 : 0xFF1E88E5);
        canvas.drawArc(oval, -90, refreshing ? 360 : 360 * Math.min(1f, progress), false, paint);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        refreshing = false;
        progress = 0;
        invalidate();
    }
}
