// Stand-in for MaterialCalendarView: picks days (shouldDecorate) and styles them through a
// DayViewFacade (decorate).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
