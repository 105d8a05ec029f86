/*
 * Builds a three-column RecyclerView grid of five blue cells, each 20 px high, at 91 by 100 px
 * with GridDividerDecoration attached. It then checks the offsets the decoration reserves per cell
 * and the divider colour it paints into them.
 */
package com.telmemex.corvette.app.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridDividerDecorationTest {

    @Test
    public void drawsDividersBetweenTheCellsOfAGrid() {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        grid.addItemDecoration(new GridDividerDecoration());
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // MATCH_PARENT width lets each cell fill its span, and the fixed 20 px height
                // keeps all five cells within the 100 px grid.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                cell.setBackgroundColor(Color.BLUE);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Five items in three columns leave a partial second row holding items 3 and 4.
                return 5;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(91, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // A manual measure and layout puts the children in place without a window, so getChildAt
        // and the offsets below are available.
        grid.layout(0, 0, 91, 100);

        // First row, middle column: room for a divider on its right and below; the partial last row:
        // right only.
        Rect middle = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(1), middle);
        assertEquals(new Rect(0, 0, 1, 1), middle);
        Rect lastRow = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(grid.getChildAt(4), lastRow);
        assertEquals(new Rect(0, 0, 1, 0), lastRow);

        Bitmap bitmap = Bitmap.createBitmap(91, 100, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        View first = grid.getChildAt(0);
        assertEquals(Color.BLUE, bitmap.getPixel(first.getLeft() + 1, first.getTop() + 1));
        // first.getBottom() is the first pixel below the cell, inside its bottom offset, so it
        // shows the divider colour #E7E7E7; first.getRight() does the same for the right offset.
        assertEquals(Color.parseColor("#E7E7E7"), bitmap.getPixel(first.getLeft() + 1, first.getBottom()));
        assertEquals(Color.parseColor("#E7E7E7"), bitmap.getPixel(first.getRight(), first.getTop() + 1));
    }
}
