/*
 * Marks calendar days with a coloured dot: the calendar asks shouldDecorate for each day and calls
 * decorate for the days in the set.
 */
package com.evvelio.android.patientportaldev.pha;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {
    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // The copy into a HashSet gives constant-time lookups, and later changes to the caller's
        // collection have no effect.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Adds a dot of radius 8 in the given colour.
        view.addSpan(new DotSpan(8, color));
    }
}
