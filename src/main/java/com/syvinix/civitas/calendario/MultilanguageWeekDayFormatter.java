/*
 * Supplies short weekday labels for the calendar view, in Catalan when the app language is "ca"
 * and in Spanish otherwise.
 */
package com.syvinix.civitas.calendario;

import com.syvinix.fempobla.App;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Calendar;
import java.util.Locale;

public class MultilanguageWeekDayFormatter implements WeekDayFormatter {

    private App app;

    public MultilanguageWeekDayFormatter(App app) {
        this.app = app;
    }

    @Override
    public CharSequence format(int day) {
        Calendar calendar = Calendar.getInstance();
        // day must be a Calendar day-of-week value, from SUNDAY (1) to SATURDAY (7).
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // Any other language code falls back to Spanish.
        return app.getLang().equals("ca") ?
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale("ca", "ES")) :
            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale("es", "ES"));
    }
}
