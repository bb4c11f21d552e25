// Stand-in for MaterialCalendarView: an immutable date (year, month 1-12, day), equal by date.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {
    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    /**
     * Package-private here, and a null date gives a CalendarDay holding null, unlike the library's
     * public from(LocalDate), which returns null for null.
     */
    static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CalendarDay && date.equals(((CalendarDay) other).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + getYear() + "-" + getMonth() + "-" + getDay() + "}";
    }
}
