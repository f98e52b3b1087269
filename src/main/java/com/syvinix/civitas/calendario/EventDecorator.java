/*
 * Dot marker for MaterialCalendarView: the widget asks shouldDecorate about each day it shows and
 * calls decorate for the days that answer true, drawing one DotSpan under each.
 */
package com.syvinix.civitas.calendario;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.HashSet;
import java.util.Set;
import java.util.Collection;

/**
 * Marks each of the given days with a dot of the given colour and radius.
 */
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final int radius;
    private final Set<CalendarDay> dates;

    public EventDecorator(int color, int radius, Collection<CalendarDay> dates) {
        this.color = color;
        this.radius = radius;
        // The dates are copied into a HashSet, so each day check is a hash lookup, later changes
        // to the caller's collection have no effect here, and duplicate days collapse to one
        // entry.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(radius, color));
    }
}
