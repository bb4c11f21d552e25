// Stand-in for MaterialCalendarView: collects the spans and background a decorator gives one day
// cell; MaterialCalendarView then applies them to the cell.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    private final List<Object> spans = new ArrayList<>();
    private Drawable background;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }

    List<Object> getSpans() {
        return spans;
    }

    Drawable getBackground() {
        return background;
    }
}
