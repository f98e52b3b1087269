package com.syvinix.civitas.calendario;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The calendar's events list. Scrolling its content up folds the month view, leaving the week view
 * to ask the server for the months it shows (Calendario.canvi false); scrolling back down unfolds
 * it again.
 */
public class CustomRecyclerView extends RecyclerView {

    private boolean folded = false;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && !folded) {
            folded = true;
            Calendario.canvi = false;
            Calendario.scrollUp();
        } else if (dy < 0 && folded) {
            folded = false;
            Calendario.canvi = true;
            Calendario.scrollDown();
        }
    }
}
