/*
 * Calendar decorator that gives a chosen set of days the today background drawable. The calendar
 * asks shouldDecorate for each day, and decorate runs only for the days where it returned true.
 */
package com.evvelio.android.patientportaldev.pha;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evvelio.android.patientportaldev.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorates the given days with the today background
 */
public class TodayDecorator implements DayViewDecorator {
    private final HashSet<CalendarDay> dates;

    private Drawable drawable;

    public TodayDecorator(Context context, Collection<CalendarDay> dates) {
        // Copies the days into a HashSet so lookups are fast and later changes to the caller's
        // collection have no effect.
        this.dates = new HashSet<>(dates);
        // The drawable is loaded once here and the same instance is applied to every matched day.
        this.drawable = context.getResources().getDrawable(R.drawable.calenday_today_bkg);

    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matching relies on CalendarDay equality, so only exact day matches get the background.
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
