/*
 * Draws light gray divider lines for a RecyclerView grid and reserves the space they need.
 * getItemOffsets gives each item a right gap, a bottom gap, or both, using the span count, the
 * item's position and the adapter's item count. onDrawOver then paints a bar below and a bar to
 * the right of every attached child, whatever its row or column. The span count comes from
 * GridLayoutManager or StaggeredGridLayoutManager. With any other manager, both helpers return
 * false, so every item gets both gaps.
 */
package com.telmemex.corvette.app.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格页面分隔线
 *
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The same value sets the thickness of the drawn bars and the offsets in getItemOffsets, so
     * changing it keeps the lines and the gaps in step.
     */
    private int dividerSize = 1; //分隔线宽度
    private Paint dividerPaint; //分隔线画笔

    public GridDividerDecoration() {
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#E7E7E7")); //分隔线颜色
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return spanCount;
    }

    // 绘制横向 item 分割线, 绘制在 item 的下面
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            int left = childView.getLeft() - params.leftMargin;
            // The extra dividerSize on the right lets the horizontal bar also fill the corner
            // where it meets the vertical bar of the same child.
            int right = childView.getRight() + params.rightMargin + dividerSize;
            int top = childView.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    // 绘制纵向 item 分割线
    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // The names are swapped here: left/right hold the vertical extent (child top to
            // bottom, with margins), and top/bottom hold the x range starting at the child's right
            // edge.
            int left = childView.getTop() - params.topMargin;
            int right = childView.getBottom() + params.bottomMargin;
            int top = childView.getRight() + params.rightMargin;
            int bottom = top + dividerSize;
            // The argument order is swapped to match, so this draws a vertical bar dividerSize
            // wide just right of the child.
            canvas.drawRect(top, left, bottom, right, dividerPaint);
        }
    }

    /**
     * Position where the trailing group, partial or full, starts. With 10 items and span 3 it is
     * 9, so only position 9 falls in it; with 9 items it is 6, so positions 6 to 8 do.
     */
    private int lastGroupStart(int childCount, int spanCount) {
        return childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
    }

    /**
     * 是否是一行中的最后一个
     * 判断重点:该item的位置+1，如果是总列数的整数倍，那么该item就位于每行的最后一列
     */
    private boolean isEndOfRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // The test uses position alone; for example, with span 3, positions 2, 5 and 8 close
            // their rows.
            if ((pos + 1) % spanCount == 0) // 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();

            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) // 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // When the staggered grid scrolls horizontally, each run of spanCount positions
                // fills a column, so the trailing group is the last column.
                childCount = lastGroupStart(childCount, spanCount);

                if (pos >= childCount) // 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 如果是最后一行，则不需要绘制底部
     */
    private boolean isInLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // For example, with 7 items and span 3, 7 % 3 = 1, so the group starts at 6 and only
            // position 6 counts as the last row.
            childCount = lastGroupStart(childCount, spanCount);

            if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = lastGroupStart(childCount, spanCount);
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount) {
                    return true;
                }
            } else // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = getSpanCount(parent);
        // The count comes from the adapter, not from the attached children, so the last-row test
        // covers the whole data set; the adapter must be set before layout, or this call fails on
        // null.
        int childCount = parent.getAdapter().getItemCount();
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // The last-row check runs first, so an item that is both in the last row and at the end of
        // its row still gets a right gap; with 9 items and span 3, position 8 gets only the right
        // gap.
        if (isInLastRow(parent, pos, spanCount, childCount)) // 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, dividerSize, 0);
        } else if (isEndOfRow(parent, pos, spanCount, childCount)) // 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }

}
