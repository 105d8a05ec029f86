/*
 * An ImageSpan loaded from a resource that centers its image vertically in the line. getSize
 * rewrites the line's font metrics around the drawable's midpoint and reports the drawable's
 * width. draw shifts the canvas so the drawable sits halfway between the line's top and bottom.
 */
package com.telmemex.corvette.app.view.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 支持居中对齐
 *
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final int resourceId) {
        super(context, resourceId);
    }

    //设置图像居中样式
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt metricsInt) {

        Rect drawableRect = getDrawable().getBounds();

        // metricsInt is null when the caller only wants the width, so only the width is computed.
        if (metricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fmPaintHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = drawableRect.bottom - drawableRect.top;
            // For example, a drawable 40 high with a font height of 20 gives top 15 and bottom 25,
            // so the line spans 25 above the baseline and 15 below, 40 in all.
            int top = drHeight / 2 - fmPaintHeight / 4;
            int bottom = drHeight / 2 + fmPaintHeight / 4;

            metricsInt.ascent = -bottom;
            metricsInt.top = -bottom;
            metricsInt.bottom = top;
            metricsInt.descent = top;
        }

        // The right edge of the bounds is used as the width, which equals the width only when the
        // bounds start at x = 0.
        return drawableRect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        canvas.save();

        // For example, with a line from 0 to 50 and a drawable 40 high, transY is 5, leaving 5
        // pixels above and below.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);

        drawable.draw(canvas);
        canvas.restore();
    }
}
