/*
 * Drives the three drug-alarm pickers (daily timetable, weekly day list, monthly calendar) the way
 * a user would. Each picker starts from Host.drug JSON, and the test presses Done and confirms
 * with Yes. It then checks the alarmStr result, the reminder rows stored in Realm under the drug's
 * tag, and the alarms recorded by Robolectric's AlarmManager. Many expectations depend on the wall
 * clock, so tests either move the default time zone to fix the local hour or derive dates from
 * today. The JDK and Joda zones are saved before each test and restored after it.
 * Host.startProcess empties Realm first, so reminder counts start from zero in each test.
 */
package com.evvelio.android.patientportaldev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvelio.android.patientportaldev.pha.DrugAlarmMonthlyTimetableActivity;
import com.evvelio.android.patientportaldev.pha.DrugAlarmTimetableActivity;
import com.evvelio.android.patientportaldev.pha.DrugAlarmWeeklyTimetableActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrugAlarmPickersTest {

    /**
     * The tag the pickers store reminders and post notifications under for the drug that Host.drug
     * builds; storedReminders counts rows with it.
     */
    private static final String TAG = "A12_3_77";

    private TimeZone zone;
    private DateTimeZone jodaZone;

    @Before
    public void setUp() {
        Host.startProcess();
        // atLocalTime replaces both the JDK and the Joda default zone, so both are saved here and
        // put back in restoreTimeZone so that later tests run in the original zone.
        zone = TimeZone.getDefault();
        jodaZone = DateTimeZone.getDefault();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    /** Moves the device to the time zone whose clock reads hour:minute now. */
    private static void atLocalTime(int hour, int minute) {
        // Minute of the UTC day: epoch milliseconds to minutes, modulo the 1440 minutes in a day.
        long minuteOfDayUtc = System.currentTimeMillis() / 60000 % 1440;
        // This is the offset that makes local time read hour:minute, wrapped into 0..1439 by
        // floorMod. For example, 09:30 is minute 570; at UTC 14:00, minute 840, floorMod(-270,
        // 1440) is 1170, which gives GMT+19:30.
        long offset = Math.floorMod(hour * 60 + minute - minuteOfDayUtc, 1440L);
        // Only positive offsets with hours 0..23 are produced, which the custom GMT+hh:mm form
        // accepts; the local date may therefore be a day ahead of UTC.
        TimeZone local = TimeZone.getTimeZone(String.format(Locale.US, "GMT+%02d:%02d", offset / 60, offset % 60));
        TimeZone.setDefault(local);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(local));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row, so the text reflects
            // the adapter's current data rather than views already on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textView_time)).getText().toString());
        }
        return rows;
    }

    /** Presses Done, answers Yes, and returns the picker's result. */
    private static Intent done(Activity picker) {
        // Done only asks for confirmation; the picker finishes with RESULT_OK after the dialog's
        // positive button is pressed.
        picker.findViewById(R.id.btnDone).performClick();
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // drugId 7 is the value Host.drug puts in the JSON, echoed back in the result.
        assertEquals(7, result.getIntExtra("drugId", -1));
        return result;
    }

    // Daily picker

    @Test
    public void dailyPickerListsTheCodesTimesAndTheSliderShiftsThem() {
        Activity picker = Host.startPicker(DrugAlarmTimetableActivity.class, Host.drug("BD", false, "en", ""));
        ListView list = picker.findViewById(R.id.timetable);
        SeekBar slider = picker.findViewById(R.id.seekBar_timetable_time_control);
        // BD starts at 8:00 AM and 8:00 PM with the slider in the middle, position 2 of 0..4.
        assertEquals(List.of("8:00 AM", "8:00 PM"), rows(list));
        assertEquals(4, slider.getMax());
        assertEquals(2, slider.getProgress());

        // Each slider step moves every row by one hour: progress 3 is one hour later (9:00) and
        // progress 0 is two hours earlier (6:00).
        slider.setProgress(3);
        assertEquals(List.of("9:00 AM", "9:00 PM"), rows(list));
        slider.setProgress(0);
        assertEquals(List.of("6:00 AM", "6:00 PM"), rows(list));
    }

    @Test
    public void dailyDoneSchedulesADailyReminderAtTheShownTime() {
        // DAILY's time is 09:00; at 09:30 today's has passed, so the first reminder is tomorrow's.
        atLocalTime(9, 30);
        Activity picker = Host.startPicker(DrugAlarmTimetableActivity.class, Host.drug("DAILY", false, "en", ""));
        assertEquals(List.of("9:00 AM"), rows(picker.findViewById(R.id.timetable)));

        assertEquals("9:00 AM", done(picker).getStringExtra("alarmStr"));
        assertEquals(1, Host.storedReminders(TAG));
        // The single alarm repeats with a one-day interval.
        ScheduledAlarm alarm = Host.alarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Calendar.getInstance uses the zone set by atLocalTime, so this is tomorrow at exactly
        // 09:00:00.000 local time.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarm.triggerAtTime);
    }

    private static String medium(Date date) {
        // Medium English date format, used to match the text the date form shows.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(date);
    }

    /** Picks a date in the form row at that position, as a person does in its date dialog. */
    private static void pick(RecyclerView form, int position, LocalDate date) {
        // Tapping the row opens a DatePickerDialog, which is taken as the most recently shown
        // dialog.
        form.findViewHolderForAdapterPosition(position).itemView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based while LocalDate's are one-based, hence the minus
        // one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the form rebind with the picked date before its text is read.
        Host.idle();
    }

    /**
     * Returns the child-th TextView of the row in depth-first order; in these rows, 0 is the label
     * and 1 the date.
     */
    private static String text(RecyclerView form, int position, int child) {
        View row = form.findViewHolderForAdapterPosition(position).itemView;
        List<TextView> texts = new ArrayList<>();
        collect(row, texts);
        return texts.get(child).getText().toString();
    }

    private static void collect(View view, List<TextView> texts) {
        // A TextView ends the descent, which also covers TextView subclasses such as buttons and
        // switches.
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void specificDatesShowStartAndEndRowsAndAnEarlyEndIsClamped() {
        Activity picker = Host.startPicker(DrugAlarmTimetableActivity.class, Host.drug("BD", false, "en", ""));
        RecyclerView form = picker.findViewById(R.id.view_specific_date);
        // The date form stays INVISIBLE, hidden but still laid out, until the repeat switch is
        // turned on.
        assertEquals(View.INVISIBLE, form.getVisibility());
        ((Switch) picker.findViewById(R.id.switch_timetable_repeat)).setChecked(true);
        assertEquals(View.VISIBLE, form.getVisibility());
        // RecyclerView rows are only bound after layout runs, and findViewHolderForAdapterPosition
        // returns null before then.
        Host.idle();
        String today = medium(new Date());
        assertEquals("Start : ", text(form, 0, 0));
        assertEquals("End : ", text(form, 1, 0));
        // The end date starts as today.
        assertEquals(today, text(form, 1, 1));

        // An end date three days back is clamped to today rather than accepted.
        pick(form, 1, LocalDate.now().minusDays(3));
        assertEquals(today, text(form, 1, 1));

        LocalDate end = LocalDate.now().plusDays(2);
        pick(form, 1, end);
        // alarmStr lists the times joined by " | ", then "start - end" as yyyy/MM/dd, with the
        // start being today.
        String endDate = String.format(Locale.US, "%04d/%02d/%02d", end.getYear(), end.getMonthValue(), end.getDayOfMonth());
        String startDate = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
        assertEquals("8:00 AM | 8:00 PM\n" + startDate + " - " + endDate, done(picker).getStringExtra("alarmStr"));
        // With an end date, every alarm is one-shot, with an interval of 0.
        for (ScheduledAlarm alarm : Host.alarms()) {
            assertEquals(0, alarm.interval);
        }
    }

    @Test
    public void prnOffersTheNextHourOnce() {
        Activity picker = Host.startPicker(DrugAlarmTimetableActivity.class, Host.drug("BD", true, "en", ""));
        // The expected offer is the next whole hour: at 14:37 it is 15:00, and at 23:37 it is
        // 00:00 the next day, since Calendar rolls the date.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR, 1);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // The PRN row shows the date with dashes, while the result further down uses slashes.
        assertEquals(List.of(new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US).format(next.getTime())),
                rows(picker.findViewById(R.id.timetable)));
        assertTrue(((TextView) picker.findViewById(R.id.textView_timetable_message_1)).getText().toString().contains("when required"));

        assertEquals(new SimpleDateFormat("yyyy/MM/dd h:mm a", Locale.US).format(next.getTime()),
                done(picker).getStringExtra("alarmStr"));
        // PRN gives one one-shot alarm at that hour, not a repeating one.
        ScheduledAlarm alarm = Host.alarms().get(0);
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(0, alarm.interval);
    }

    @Test
    public void firedAlarmPostsTheReminderUnderItsTagAndId() throws Exception {
        done(Host.startPicker(DrugAlarmTimetableActivity.class, Host.drug("BD", true, "en", "")));
        // The id stored in Realm for the tag has to match the id the fired reminder is posted
        // under.
        int id = Realm.getDefaultInstance().where(NotificationID.class).equalTo("tag", TAG).findFirst().id;

        // Sending the alarm's PendingIntent delivers what AlarmManager would at trigger time;
        // idling lets the receiver run and post the notification.
        Host.alarms().get(0).operation.send();
        Host.idle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification posted = manager.getActiveNotifications()[0];
        assertEquals(TAG, posted.getTag());
        assertEquals(id, posted.getId());
        // The title comes from desc and the text from drug_inst_en, matching lang "en".
        assertEquals("Paracetamol", posted.getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Take one", posted.getNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    // Weekly picker

    private static boolean ticked(ListView list, int day) {
        // A day counts as ticked when its row's imgSelected view is visible; positions are days,
        // and the weekly result below shows row 0 is Monday.
        View row = list.getAdapter().getView(day, null, list);
        return row.findViewById(R.id.imgSelected).getVisibility() == View.VISIBLE;
    }

    private static void tap(ListView list, int day) {
        // With a null view, performItemClick still runs the list's item-click listener for that
        // position and id.
        list.performItemClick(null, day, day);
    }

    @Test
    public void weeklyPickerPreselectsTheCodesDaysAndSchedulesThemAtTheChosenHour() {
        Activity picker = Host.startPicker(DrugAlarmWeeklyTimetableActivity.class, Host.drug("2WK", false, "en", ""));
        ListView list = picker.findViewById(R.id.timetable);
        // 2WK preselects rows 0 and 3, reported below as MON and THU, and leaves row 1 unticked.
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 1));
        assertTrue(ticked(list, 3));
        ((SeekBar) picker.findViewById(R.id.seekBar_timetable_time_control)).setProgress(5);
        assertEquals("1:00 PM", ((TextView) picker.findViewById(R.id.time_label)).getText().toString());

        assertEquals("1:00 PM\nMON | THU", done(picker).getStringExtra("alarmStr"));
        // Each ticked day gets one stored reminder and one alarm that repeats every seven days and
        // starts in the future.
        assertEquals(2, Host.storedReminders(TAG));
        for (ScheduledAlarm alarm : Host.alarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        }
    }

    @Test
    public void weeklyTicksStayWithinTheCodesLimits() {
        Activity once = Host.startPicker(DrugAlarmWeeklyTimetableActivity.class, Host.drug("WK", false, "en", ""));
        ListView list = once.findViewById(R.id.timetable);
        View doneButton = once.findViewById(R.id.btnDone);
        // Under WK, tapping a second day is refused while day 0 is ticked; unticking day 0 leaves
        // nothing ticked and disables Done, after which day 1 can be ticked and Done returns.
        tap(list, 1);
        assertFalse(ticked(list, 1));
        tap(list, 0);
        assertFalse(doneButton.isEnabled());
        tap(list, 1);
        assertTrue(ticked(list, 1));
        assertTrue(doneButton.isEnabled());

        Activity range = Host.startPicker(DrugAlarmWeeklyTimetableActivity.class, Host.drug("13WK", false, "en", ""));
        list = range.findViewById(R.id.timetable);
        // For 13WK, unticking day 0 disables Done; after days 2, 4 and 6 are ticked, a tap on day
        // 5 is refused.
        tap(list, 0);
        assertFalse(range.findViewById(R.id.btnDone).isEnabled());
        tap(list, 2);
        tap(list, 4);
        tap(list, 6);
        assertTrue(ticked(list, 4));
        tap(list, 5);
        assertFalse(ticked(list, 5));
        assertTrue(range.findViewById(R.id.btnDone).isEnabled());

        Activity none = Host.startPicker(DrugAlarmWeeklyTimetableActivity.class, Host.drug("q2d", false, "en", ""));
        list = none.findViewById(R.id.timetable);
        // q2d allows no weekly ticks at all.
        tap(list, 2);
        assertFalse(ticked(list, 2));
    }

    // Monthly picker

    private static View cell(Activity picker, LocalDate day) {
        // Pages with Prev or Next until an enabled cell tagged with the date appears, up to 14
        // times, and fails the test otherwise.
        MaterialCalendarView calendar = picker.findViewById(R.id.calendarView);
        CalendarDay target = CalendarDay.from(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        // The calendar pages backward only when the date's month comes before the current month.
        boolean back = day.withDayOfMonth(1).isBefore(LocalDate.now().withDayOfMonth(1));
        for (int i = 0; i < 14; i++) {
            View cell = calendar.findViewWithTag(target);
            if (cell != null && cell.isEnabled()) {
                return cell;
            }
            picker.findViewById(back ? R.id.btnPrev : R.id.btnNext).performClick();
        }
        fail("no cell for " + day);
        return null;
    }

    private static boolean dotted(Activity picker, LocalDate day) {
        CharSequence text = ((TextView) cell(picker, day)).getText();
        // A day counts as marked when its text carries a DotSpan.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0;
    }

    private static boolean doneEnabled(Activity picker) {
        return picker.findViewById(R.id.btnDone).isEnabled();
    }

    @Test
    public void monthlyQodMarksEverySecondDayFromTheTappedDayAndSchedulesIt() {
        Activity picker = Host.startPicker(DrugAlarmMonthlyTimetableActivity.class, Host.drug("QOD", false, "en", ""));
        LocalDate today = LocalDate.now();
        // For QOD, Done stays disabled until a start day is tapped.
        assertFalse(doneEnabled(picker));

        cell(picker, today).performClick();
        assertTrue(doneEnabled(picker));
        // Days are marked every second day from the tapped day: today plus 2 is marked, today plus
        // 3 is not.
        assertTrue(dotted(picker, today.plusDays(2)));
        assertFalse(dotted(picker, today.plusDays(3)));

        // The summary holds the start as LocalDate's yyyy-MM-dd, the time and the rule line.
        assertEquals("Start Date : " + today + " 8:00 AM\nEvery 2 Days", done(picker).getStringExtra("alarmStr"));
        assertEquals(1, Host.alarms().size());
        // QOD gives one alarm that repeats every two days.
        assertEquals(2 * AlarmManager.INTERVAL_DAY, Host.alarms().get(0).interval);
        assertEquals(1, Host.storedReminders(TAG));
    }

    @Test
    public void monthlyDateRulesDecideWhetherDoneIsOffered() {
        Activity qod = Host.startPicker(DrugAlarmMonthlyTimetableActivity.class, Host.drug("QOD", false, "en", ""));
        // A start day in the past leaves Done disabled.
        cell(qod, LocalDate.now().minusDays(1)).performClick();
        assertFalse(doneEnabled(qod));

        // This finds the first month from next month onward that has a 29th. Only a 28-day
        // February lacks one, and the month after it has 31 days, so one step is always enough.
        LocalDate month = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        if (month.lengthOfMonth() < 29) {
            month = month.plusMonths(1);
        }
        Activity monthly = Host.startPicker(DrugAlarmMonthlyTimetableActivity.class, Host.drug("MON", false, "en", ""));
        cell(monthly, month.withDayOfMonth(29)).performClick();
        // MON refuses the 29th as a start day and accepts the 28th.
        assertFalse(doneEnabled(monthly));
        cell(monthly, month.withDayOfMonth(28)).performClick();
        assertTrue(doneEnabled(monthly));

        Activity even = Host.startPicker(DrugAlarmMonthlyTimetableActivity.class, Host.drug("EVENDAY", false, "en", ""));
        // EVENDAY needs no tap: Done is enabled at once and the start-date label is gone.
        assertTrue(doneEnabled(even));
        assertEquals(View.GONE, even.findViewById(R.id.labelChooseStartDate).getVisibility());
        // The expected start is today when its day of the month is even, otherwise tomorrow.
        LocalDate firstEven = LocalDate.now().getDayOfMonth() % 2 == 0 ? LocalDate.now() : LocalDate.now().plusDays(1);
        assertTrue(dotted(even, firstEven));
        assertFalse(dotted(even, firstEven.plusDays(1)));
        // The start is fixed: a tap doesn't move it.
        cell(even, firstEven.plusDays(1)).performClick();
        assertEquals("Start Date : " + firstEven + " 8:00 AM\nEven Day", done(even).getStringExtra("alarmStr"));
    }

    @Test
    public void monthlyTitleShowsTheCalendarYearOfJanuary() {
        Activity picker = Host.startPicker(DrugAlarmMonthlyTimetableActivity.class, Host.drug("MON", false, "en", ""));
        MaterialCalendarView calendar = picker.findViewById(R.id.calendarView);
        // 1 January 2027 lies in week 53 of the week-based year 2026.
        calendar.state().edit().setMinimumDate(CalendarDay.from(2027, 1, 1)).setMaximumDate(CalendarDay.from(2027, 1, 31)).commit();
        // The title is read from the calendar view's first child.
        assertEquals("Jan 2027", ((TextView) calendar.getChildAt(0)).getText().toString());
    }

    @Test
    public void monthlyCodesScheduleTheirAlarmsAndSummary() {
        // Each case holds a frequency code, the number of reminders and of alarms it adds, the
        // repeat interval (0 for one-shot) and the summary's last line.
        Object[][] cases = {
                {"MON", 12, 0L, "Every Month"},
                {"Q3M", 4, 0L, "Every 3 Months"},
                {"WK2", 1, 14 * AlarmManager.INTERVAL_DAY, "Every 2 Weeks"},
                {"Q3D", 1, 3 * AlarmManager.INTERVAL_DAY, "Every 3 Days"},
                {"48H", 1, 2 * AlarmManager.INTERVAL_DAY, "Every 2 Days"},
                {"72H", 1, 3 * AlarmManager.INTERVAL_DAY, "Every 3 Days"},
                {"ODDDAY", 15, 0L, "Odd Day"},
        };
        // The 10th of next month exists in every month and always lies in the future.
        LocalDate start = LocalDate.now().plusMonths(1).withDayOfMonth(10);
        int rows = 0;
        for (Object[] c : cases) {
            Activity picker = Host.startPicker(DrugAlarmMonthlyTimetableActivity.class, Host.drug((String) c[0], false, "en", ""));
            // ODDDAY is completed without tapping a start day.
            if (!"ODDDAY".equals(c[0])) {
                cell(picker, start).performClick();
            }
            // The alarms are captured before Done so that removeAll leaves only the ones this case
            // added.
            List<ScheduledAlarm> before = Host.alarms();
            String alarmStr = done(picker).getStringExtra("alarmStr");
            assertTrue(alarmStr, alarmStr.endsWith("8:00 AM\n" + c[3]));
            // Realm is not cleared between cases, so the expected count is a running total: 12
            // after MON, then 16 after Q3M, and so on.
            rows += (Integer) c[1];
            assertEquals((String) c[0], rows, Host.storedReminders(TAG));
            List<ScheduledAlarm> added = Host.alarms();
            added.removeAll(before);
            // One Done schedules its alarms within a millisecond, and each keeps its own.
            assertEquals((String) c[0], (int) (Integer) c[1], added.size());
            for (ScheduledAlarm alarm : added) {
                assertEquals((String) c[0], (long) (Long) c[2], alarm.interval);
            }
        }
    }
}
