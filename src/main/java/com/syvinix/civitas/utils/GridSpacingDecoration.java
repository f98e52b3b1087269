/*
 * Gives every RecyclerView item the same left and right gap and the same top and bottom gap.
 */
package com.syvinix.civitas.utils;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbours add up. With horizontalSpacing 8, the outer edges get 8 and two
        // adjacent items are 16 apart.
        outRect.left = outRect.right = horizontalSpacing;
        outRect.top = outRect.bottom = verticalSpacing;
    }
}
