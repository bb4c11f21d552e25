// Stand-in for MaterialCalendarView: turns a day of the week into its column header text.
package com.prolificinteractive.materialcalendarview.format;

import org.threeten.bp.DayOfWeek;

public interface WeekDayFormatter {
    CharSequence format(DayOfWeek dayOfWeek);
}
