/*
 * For a horizontal list, doubles the outer gap at the first item's left and the last item's right,
 * so the edges match the space between items.
 */
package com.syvinix.civitas.utils;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class HorizontalEdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public HorizontalEdgeSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = outRect.bottom = verticalSpacing;
        // Last is tested before first. A single item is both, so it gets left = spacing and right
        // = spacing * 2. With spacing 8, the first item's left is 16, neighbours are 8 + 8 = 16
        // apart and the last item's right is 16.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing * 2;
        } else if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = horizontalSpacing * 2;
            outRect.right = horizontalSpacing;
        } else {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;
        }
    }
}
