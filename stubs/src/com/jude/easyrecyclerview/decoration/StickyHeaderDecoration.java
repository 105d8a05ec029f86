/*
 * Replacement for EasyRecyclerView's StickyHeaderDecoration (the library is not served by any
 * registry reachable here); written from the app's calls only. Each group of rows with the same
 * header id gets its header above its first row, and the header of the topmost group stays at the
 * top until the next group's header pushes it out.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface IStickyHeaderAdapter {
        long getHeaderId(int position);

        RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position);
    }

    private final IStickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View view = holder.itemView;
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Drawn from the bottom up, so the sticky header knows where the next group's header is.
        int nextHeaderTop = Integer.MAX_VALUE;
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // The topmost group's header sticks at the top until the next header pushes it up.
                top = Math.min(Math.max(0, top), nextHeaderTop - header.getHeight());
            }
            nextHeaderTop = top;
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
