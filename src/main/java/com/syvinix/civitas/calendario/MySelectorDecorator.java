/*
 * Gives every day cell of the calendar view the same selection background. The cell shows a
 * primary-coloured oval while checked or pressed and is transparent otherwise, narrowed on each
 * side by a pixel padding. The drawable is built once here and handed to each day through
 * decorate.
 */
package com.syvinix.civitas.calendario;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.StateSet;

import com.syvinix.fempobla.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Use a custom selector
 */
public class MySelectorDecorator implements DayViewDecorator {

    /**
     * This single drawable instance is set on every day cell.
     */
    private final Drawable drawable;

    public MySelectorDecorator(Activity context, int px_padding) {
        StateListDrawable res = new StateListDrawable();
        int[] sPressedChecked = {android.R.attr.state_checked};
        ShapeDrawable dsPressedChecked = new ShapeDrawable(new OvalShape());
        dsPressedChecked.getPaint().setColor(context.getResources().getColor(R.color.mat_primary));
        res.addState(sPressedChecked, dsPressedChecked);
        int[] sPressed = {android.R.attr.state_pressed};
        ShapeDrawable dsPressed = new ShapeDrawable(new OvalShape());
        dsPressed.getPaint().setColor(context.getResources().getColor(R.color.mat_primary));
        res.addState(sPressed, dsPressed);
        // StateListDrawable uses the first state that matches, and the wildcard matches any state,
        // so it must be added last or the ovals would never show.
        res.addState(StateSet.WILD_CARD, context.getResources().getDrawable(R.color.transparent));

        Drawable[] lista_drawables = {res};
        LayerDrawable layerDrawable = new LayerDrawable(lista_drawables);

        // Insets only left and right; for example, padding 8 on a 48 px cell leaves a 32 px-wide
        // oval at full height.
        layerDrawable.setLayerInset(0, px_padding, 0, px_padding, 0);
        this.drawable = layerDrawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returns true for every day, so each cell gets the selector.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
