/*
 * Puts a fixed gap below every RecyclerView item except the last, so spacing appears only between
 * items.
 */
package com.syvinix.civitas.utils;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpacing;

    public BottomSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position is itemCount - 1 and gets no bottom offset, so the list does
        // not end with a gap.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
            outRect.bottom = bottomSpacing;
    }
}
