/*
 * For a vertical list, doubles the outer gap above the first item and below the last, so the ends
 * match the space between items.
 */
package com.syvinix.civitas.utils;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class VerticalEdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public VerticalEdgeSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = horizontalSpacing;
        // Last is tested before first, so a single item gets top = spacing and bottom = spacing *
        // 2. With spacing 6, the first item's top is 12, neighbours are 6 + 6 = 12 apart and the
        // last item's bottom is 12.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing * 2;
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = verticalSpacing * 2;
            outRect.bottom = verticalSpacing;
        } else {
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
