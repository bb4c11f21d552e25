// Stand-in for MaterialCalendarView: a TitleFormatter that formats the day with a threetenbp
// DateTimeFormatter.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class DateFormatTitleFormatter implements TitleFormatter {
    private final DateTimeFormatter formatter;

    public DateFormatTitleFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return formatter.format(LocalDate.of(day.getYear(), day.getMonth(), day.getDay()));
    }
}
