// Stand-in for MaterialCalendarView: a month calendar built in code (title, weekday header and a
// 6x7 grid of day cells tagged with their CalendarDay). It moves a month at a time within the
// minimum/maximum dates, selects a tapped day, and re-applies decorators (spans and background)
// to every cell whenever the month, selection or decorator list changes.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_NONE = 0;
    public static final int SELECTION_MODE_SINGLE = 1;

    private static final int TEXT_COLOR = 0xFF212121;
    private static final int DIMMED_COLOR = 0xFFBDBDBD;
    /**
     * The selected day is always filled with this fixed light blue oval, while the library takes
     * its default selection colour from the theme's accent colour.
     */
    private static final int SELECTED_COLOR = 0xFFBBDEFB;

    private final TextView title;
    private final TextView[] weekDayViews = new TextView[7];
    private final TextView[] cells = new TextView[42];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    /**
     * Fixed at construction from the default locale; the library also lets
     * StateBuilder.setFirstDayOfWeek change it, which this stub does not offer.
     */
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

    private TitleFormatter titleFormatter =
            new DateFormatTitleFormatter(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()));
    private WeekDayFormatter weekDayFormatter =
            dayOfWeek -> dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault());
    private YearMonth month = YearMonth.now();
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private CalendarDay selectedDate;
    private int selectionMode = SELECTION_MODE_SINGLE;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read from attrs here, unlike the library, which styles the view
     * from its own attributes.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        title = newText(context, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, dp(8), 0, dp(8));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = newRow(context);
        for (int column = 0; column < 7; column++) {
            weekDayViews[column] = newText(context, 12);
            header.addView(weekDayViews[column], new LayoutParams(0, dp(32), 1f));
        }
        for (int row = 0; row < 6; row++) {
            LinearLayout week = newRow(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = newText(context, 14);
                cell.setOnClickListener(this::onCellClick);
                cells[row * 7 + column] = cell;
                week.addView(cell, new LayoutParams(0, dp(44), 1f));
            }
        }
        refresh();
    }

    public void setCurrentDate(CalendarDay day) {
        // A null day throws NullPointerException here, where the library ignores a null day and
        // keeps the shown month.
        month = clamp(YearMonth.of(day.getYear(), day.getMonth()));
        refresh();
    }

    public void goToPrevious() {
        moveTo(month.minusMonths(1));
    }

    public void goToNext() {
        moveTo(month.plusMonths(1));
    }

    public State state() {
        return new State(minimumDate, maximumDate);
    }

    public void setTitleFormatter(TitleFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
        refresh();
    }

    public void setWeekDayFormatter(WeekDayFormatter weekDayFormatter) {
        this.weekDayFormatter = weekDayFormatter;
        refresh();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    public void removeDecorators() {
        decorators.clear();
        refresh();
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        if (mode == SELECTION_MODE_NONE) {
            selectedDate = null;
        }
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The current minimum and maximum dates; edit() starts a builder from them. */
    public class State {
        private final CalendarDay minimum;
        private final CalendarDay maximum;

        private State(CalendarDay minimum, CalendarDay maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        public StateBuilder edit() {
            return new StateBuilder(minimum, maximum);
        }
    }

    /** Changes to the minimum and maximum dates, applied to the calendar by commit(). */
    public class StateBuilder {
        private CalendarDay minimum;
        private CalendarDay maximum;

        private StateBuilder(CalendarDay minimum, CalendarDay maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimum = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximum = day;
            return this;
        }

        public void commit() {
            minimumDate = minimum;
            maximumDate = maximum;
            month = clamp(month);
            if (selectedDate != null && !inRange(selectedDate.getDate())) {
                selectedDate = null;
            }
            refresh();
        }
    }

    private void onCellClick(View cell) {
        if (!cell.isEnabled() || selectionMode == SELECTION_MODE_NONE) {
            return;
        }
        CalendarDay day = (CalendarDay) cell.getTag();
        selectedDate = day;
        refresh();
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }

    private void moveTo(YearMonth target) {
        if (clamp(target).equals(target)) {
            month = target;
            refresh();
        }
    }

    private YearMonth clamp(YearMonth target) {
        if (minimumDate != null && target.isBefore(YearMonth.from(minimumDate.getDate()))) {
            return YearMonth.from(minimumDate.getDate());
        }
        if (maximumDate != null && target.isAfter(YearMonth.from(maximumDate.getDate()))) {
            return YearMonth.from(maximumDate.getDate());
        }
        return target;
    }

    private boolean inRange(LocalDate date) {
        return (minimumDate == null || !date.isBefore(minimumDate.getDate()))
                && (maximumDate == null || !date.isAfter(maximumDate.getDate()));
    }

    private void refresh() {
        title.setText(titleFormatter.format(CalendarDay.from(month.atDay(1))));
        for (int column = 0; column < 7; column++) {
            weekDayViews[column].setText(weekDayFormatter.format(firstDayOfWeek.plus(column)));
        }
        LocalDate first = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        for (int i = 0; i < cells.length; i++) {
            LocalDate date = first.plusDays(i);
            CalendarDay day = CalendarDay.from(date);
            // Days of the neighbouring months stay visible, dimmed and disabled, in the 42 cells;
            // by default the library hides those days.
            boolean enabled = YearMonth.from(date).equals(month) && inRange(date);
            boolean selected = day.equals(selectedDate);

            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
            for (Object span : facade.getSpans()) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            TextView cell = cells[i];
            cell.setTag(day);
            cell.setEnabled(enabled);
            cell.setSelected(selected);
            cell.setTextColor(enabled ? TEXT_COLOR : DIMMED_COLOR);
            cell.setText(text);
            cell.setBackground(cellBackground(facade.getBackground(), selected));
        }
    }

    private Drawable cellBackground(Drawable decorated, boolean selected) {
        Drawable base = decorated;
        // A decorator may hand the same drawable to many cells, so each cell gets its own copy.
        if (base != null && base.getConstantState() != null) {
            base = base.getConstantState().newDrawable(getResources());
        }
        if (!selected) {
            return base;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(SELECTED_COLOR);
        return base == null ? circle : new LayerDrawable(new Drawable[] {base, circle});
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(TEXT_COLOR);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return text;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
