/*
 * Lets the user pick a start date and an hour for a medication reminder on a month calendar, then
 * schedules the reminder alarms and returns a summary to the caller. onCreate reads the drug and
 * the language from the reactJsonStr extra, localizes the labels, and wires up the calendar, the
 * hour slider and the buttons. Every control writes into the shared DateTime field dt, which holds
 * both the chosen start date and the hour. The calendar listener uses the list helpers to
 * highlight future doses for the drug's frequency code, and enables Done only when the start is
 * allowed. Confirming the Done dialog turns dt into either one repeating alarm or a fixed batch of
 * one-shot alarms through scheduleNotification, which also stores each alarm's tag and id in
 * Realm, and then finishes with RESULT_OK.
 */
package com.evvelio.android.patientportaldev.pha;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.evvelio.android.patientportaldev.AppUtils;
import com.evvelio.android.patientportaldev.NotificationID;
import com.evvelio.android.patientportaldev.NotificationPublisher;
import com.evvelio.android.patientportaldev.R;
import com.evvelio.android.patientportaldev.ReactMainActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Screen state lives in fields that the anonymous listeners in onCreate read and write, so each
 * listener sees the latest dt, drug and language rather than a captured copy.
 */
public class DrugAlarmMonthlyTimetableActivity extends AppCompatActivity {


    private static String TAG = "DrugAlarmTimetableActivity";
    /**
     * Assigned and closed inside each scheduleNotification call; no Realm instance stays open
     * between calls.
     */
    private Realm realm;
    DatabaseReference database;

    /**
     * Filled from the JSON extra in onCreate. Its frequency string chooses both the calendar
     * highlight pattern and the alarm pattern in the Done dialog.
     */
    private Drug drug = new Drug();

    public MaterialCalendarView calendarView;
    public SeekBar seekBar_timetable_time_control;

    public TextView labelTitle, btnDone, time_label, labelChooseStartDate, labelNotRecommandMonthEnd;
    public Button btnToday;
    public ImageView btnPrev, btnNext, btnClose;

    /**
     * The slider runs from sliderMin to sliderMax, and sliderOffset moves its zero to 08:00.
     * Progress p gives hour p - sliderMin + sliderOffset, wrapped past 23, so 0 → 8, 15 → 23, 16 →
     * 0 and 23 → 7.
     */
    public int sliderMin = 0;
    public  int sliderMax = 23;
    public  int sliderOffset = 8;

    /**
     * Indexed by DayOfWeek ordinal, so the first entry is Monday and the last is Sunday.
     */
    public String[] weekArr;
    public Locale locale;

    /**
     * Ends up as TC, SC or EN. It stays TC if the JSON fails before the lang key is read.
     */
    public String language = "TC";

    public String profileName = "";
    public String profileId = "";
    public String imgUrl = "";

    /**
     * Only echoed back in the result Intent, so the caller can tell which drug the alarm summary
     * belongs to.
     */
    public Integer drugId;

    /**
     * Single source for the chosen start. The calendar listener changes only its date part, and
     * the slider changes only its hour.
     */
    public DateTime dt;

    public Date start_date;
    public Date end_date;

    /**
     * Filled asynchronously by the Picasso target. Notifications built before the load ends, or
     * after it fails, get no large icon.
     */
    public Bitmap imageBitmap = null;
    /**
     * Picasso holds only a weak reference to a Target, so this field keeps the callback reachable
     * until the image load finishes.
     */
    private Target target = new Target() {


        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.d(TAG, "onBitmapLoaded: ");

            if (bitmap != null){
                imageBitmap = bitmap;
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Log.d(TAG, "onBitmapFailed: ");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d(TAG, "onPrepareLoad: ");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drug_alarm_monthly_timetable);
        calendarView = findViewById(R.id.calendarView);


        seekBar_timetable_time_control = findViewById(R.id.seekBar_timetable_time_control);
        btnDone = findViewById(R.id.btnDone);
        btnToday = findViewById(R.id.btnToday);
        btnPrev = findViewById(R.id.btnPrev);
        btnNext = findViewById(R.id.btnNext);
        btnClose = findViewById(R.id.btnClose);
        labelTitle = findViewById(R.id.labelTitle);
        time_label = findViewById(R.id.time_label);
        labelChooseStartDate = findViewById(R.id.labelChooseStartDate);
        labelNotRecommandMonthEnd = findViewById(R.id.labelNotRecommandMonthEnd);

        // Done starts disabled and pale. It turns blue and enabled only once a valid start is
        // chosen, or at once for the EVENDAY and ODDDAY frequencies.
        btnDone.setEnabled(false);
        btnDone.setTextColor(Color.parseColor("#D7F0FE"));
      Intent intent = getIntent();
      database = FirebaseDatabase.getInstance().getReference("pha");

        String reactJsonStr = intent.getStringExtra("reactJsonStr");
        Log.d(TAG, "reactJsonStr: " + reactJsonStr);
        // If a JSONException is thrown, only a stack trace is printed and onCreate carries on with
        // whatever fields were set before the failing key.
        try {
            JSONObject jsonObj = new JSONObject(reactJsonStr);

            String lang = jsonObj.getString("lang");
            imgUrl = jsonObj.optString("imgUrl");

            // Any lang value other than "en" or "zh-Hant" falls back to SC.
            if (lang.equals("en")) {
                language = "EN";
            }else if (lang.equals("zh-Hant")) {
                language = "TC";
            }else {
                language = "SC";
            }

            drugId = jsonObj.getInt("drugId");
            drug.id = jsonObj.getString("ino");
            drug.frequency = jsonObj.optString("frequency");
            drug.alarm = jsonObj.optString("alarm");
            drug.prn = jsonObj.getBoolean("prn");
            drug.section = jsonObj.optString("section");
            drug.an = jsonObj.optString("an");
            drug.desc = jsonObj.optString("desc");


            Log.d(TAG, "onCreate: " + drug.frequency);

            // The three instruction entries are added in EN, TC, SC order. getNotification reads
            // indexes 0, 1 and 2 by language, so this order must not change.
            DrugDetail detail_en = new DrugDetail();
            detail_en.instruction = jsonObj.optString("drug_inst_en");
            drug.details.add(detail_en);

            DrugDetail detail_zh_tc = new DrugDetail();
            detail_zh_tc.instruction = jsonObj.optString("drug_inst_tc");
            drug.details.add(detail_zh_tc);

            DrugDetail detail_zh_cn = new DrugDetail();
            detail_zh_cn.instruction = jsonObj.optString("drug_inst_sc");
            drug.details.add(detail_zh_cn);

            profileName = jsonObj.optString("profile_name");
            profileId = jsonObj.optString("profile_id");

            // The image is cropped to 96x96 for the notification's large icon and lands in
            // imageBitmap through target.
            if(!TextUtils.isEmpty(imgUrl)) {
                Picasso.get().load(imgUrl).resize(96,96).centerCrop().into(target);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        // language is always one of these three cases, so locale, weekArr and the labels are
        // always set before the calendar formatters use them.
        switch (language) {
            case "TC":
                locale = Locale.TRADITIONAL_CHINESE;
                labelTitle.setText("設定鬧鐘");
                btnDone.setText("完成");
                btnToday.setText("今天");
                labelChooseStartDate.setText("* 選擇首次用藥日期");
                labelNotRecommandMonthEnd.setText("* 选择首次用药日期");
                weekArr = new String[]{"週一", "週二", "週三", "週四", "週五", "週六", "週日"};
                break;
            case "SC":
                locale = Locale.SIMPLIFIED_CHINESE;
                labelTitle.setText("设定闹钟");
                btnDone.setText("完成");
                btnToday.setText("今天");
                labelChooseStartDate.setText("* 选择首次用药日期");
                labelNotRecommandMonthEnd.setText("* 因每月日数不同，不建议选择29,30或31日");
                weekArr = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
                break;
            case "EN":
                locale = Locale.UK;
                labelTitle.setText("Set Alarm");
                btnDone.setText("Done");
                btnToday.setText("Today");
                labelChooseStartDate.setText("* Choose a day for first administration.");
                labelNotRecommandMonthEnd.setText("* Not recommend to choose 29th, 30th, 31st due to the difference of days in each month.");
                weekArr = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
                break;
        }



        // Defaults the start to today at 08:00, which matches slider progress 0 plus sliderOffset
        // 8.
        dt = new DateTime().withTime(8,00,0,0);
        time_label.setText(AppUtils.timeFmt12h.print(dt));
        // Gives 24 slider positions (0 to 23), one per hour.
        seekBar_timetable_time_control.setMax(sliderMax + sliderMin);
        seekBar_timetable_time_control.setProgress(sliderMin);

        calendarView.setCurrentDate(AppUtils.dateTimeToCalendarDay(dt));
        // Navigation is limited to one year either side of today.
        calendarView.state().edit().setMinimumDate(AppUtils.dateTimeToCalendarDay(dt.minusYears(1))).commit();
        calendarView.state().edit().setMaximumDate(AppUtils.dateTimeToCalendarDay(dt.plusYears(1))).commit();

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM yyyy", locale);
        calendarView.setTitleFormatter(new DateFormatTitleFormatter(formatter));

        calendarView.setWeekDayFormatter(new WeekDayFormatter() {
            @Override
            public CharSequence format(DayOfWeek dayOfWeek) {
                // MONDAY has ordinal 0 and SUNDAY ordinal 6, matching weekArr's Monday-first
                // order.
                return weekArr[dayOfWeek.ordinal()];
            }
        });

        //Add decorator
        labelNotRecommandMonthEnd.setVisibility(View.GONE);
        // Today's marker is added before any frequency highlight. The date listener re-adds it
        // after clearing decorators.
        calendarView.addDecorator(new TodayDecorator(this, getTodayList()));

        // Parity frequencies need no user choice: dt jumps to the next matching day and that
        // pattern is highlighted. For example, EVENDAY on the 15th moves dt to the 16th, and
        // ODDDAY on the 16th moves it to the 17th.
        if (drug.frequency.equals("EVENDAY") || drug.frequency.equals("ODDDAY")) {
            // Disable Selection mode
            if(drug.frequency.equals("EVENDAY")) {
                if (dt.getDayOfMonth() % 2 == 1)
                    dt = dt.plusDays(1);

                calendarView.addDecorator(new EventDecorator(Color.parseColor("#1986FC"), getOddEvenDayList(true)));

            }else{
                if (dt.getDayOfMonth() % 2 == 0)
                    dt = dt.plusDays(1);

                calendarView.addDecorator(new EventDecorator(Color.parseColor("#1986FC"), getOddEvenDayList(false)));
            }
           // With selection off, the date listener never runs for these frequencies. The early
           // return inside it is a second guard.
           calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);

            labelChooseStartDate.setVisibility(View.GONE);
            btnDone.setEnabled(true);
            btnDone.setTextColor(Color.parseColor("#1986FC"));
        }

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                if (drug.frequency.equals("EVENDAY") || drug.frequency.equals("ODDDAY"))
                    return;

                // Only the date is replaced, so the hour already picked on the slider is kept.
                dt = dt.withDate(date.getYear(), date.getMonth(), date.getDay());
                // Clears the previous highlight pattern, then restores today's marker, so each tap
                // shows only the pattern for the newest start.
                calendarView.removeDecorators();
                calendarView.addDecorator(new TodayDecorator(DrugAlarmMonthlyTimetableActivity.this, getTodayList()));
                // Done is reset first so the two early returns below leave it disabled. One return
                // covers a start before today's midnight. The other covers a day 29-31 for Q3M and
                // MON, because Joda's plusMonths clamps to a shorter month's last day and the
                // chained steps would then drift, e.g. Jan 31 → Feb 28 → Mar 28.
                btnDone.setEnabled(false);
                btnDone.setTextColor(Color.parseColor("#D7F0FE"));

                // If selected date is earlier than today
                if (dt.isBefore(new DateTime().withTime(0,0,0,0)))
                    return;

                // Disable Q3M and MON on 29,30,31 date
                if ( (drug.frequency.equals("Q3M") || drug.frequency.equals("MON") ) && dt.getDayOfMonth() >= 29)
                    return;


                // Maps each frequency code to a highlight pattern that starts at dt. QOD and 48H
                // step 2 days, Q3D and 72H step 3 days, WKn steps n weeks, Q3M steps 3 months and
                // MON steps 1 month. Codes matching none of these leave the list empty.
                ArrayList<CalendarDay> intervalList = new ArrayList<>();

                if (drug.frequency.equals("QOD"))
                    intervalList = getIntervalList("DAY", 2);
                else if (drug.frequency.equals("EVENDAY"))
                    intervalList = getOddEvenDayList(true);
                else if (drug.frequency.startsWith("WK")) {
                    // The number after the "WK" prefix is the week step: "WK2".split("WK") gives
                    // ["", "2"], so spaceWeek is 2.
                    int spaceWeek = Integer.parseInt(drug.frequency.split("WK")[1]);
                    intervalList = getIntervalList("WEEK", spaceWeek);
                }
                else if (drug.frequency.equals("Q3D"))
                    intervalList = getIntervalList("DAY", 3);
                else if (drug.frequency.equals("Q3M"))
                    intervalList = getIntervalList("MONTH", 3);
                else if (drug.frequency.equals("ODDDAY"))
                    intervalList = getOddEvenDayList(false);
                else if (drug.frequency.equals("MON"))
                    intervalList = getIntervalList("MONTH", 1);
                else if (drug.frequency.equals("48H"))
                    intervalList = getIntervalList("DAY", 2);
                else if (drug.frequency.equals("72H"))
                    intervalList = getIntervalList("DAY", 3);


                // Done is enabled here even when intervalList is empty.
                calendarView.addDecorator(new EventDecorator(Color.parseColor("#1986FC"), intervalList));
                btnDone.setEnabled(true);
                btnDone.setTextColor(Color.parseColor("#1986FC"));
            }
        });

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only scrolls the visible month back to today; it does not select a date or
                // change dt.
                calendarView.setCurrentDate(AppUtils.dateTimeToCalendarDay(new DateTime()));
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.goToPrevious();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.goToNext();
            }
        });

        seekBar_timetable_time_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example with the defaults: progress 20 gives 20 - 0 + 8 = 28, which wraps to
                // hour 4.
                int hour = progress - sliderMin + sliderOffset;
                if (hour >= 24)
                    hour -= 24;

                // Keeps dt's date and sets minutes, seconds and millis to zero, so alarms always
                // fall on the hour.
                dt = dt.withTime(hour, 00, 0, 0);
                time_label.setText(AppUtils.timeFmt12h.print(dt));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is scheduled until the user confirms this dialog. The default branch
                // below cannot be reached, because language is always TC, SC or EN.
                AlertDialog.Builder builder = new AlertDialog.Builder(DrugAlarmMonthlyTimetableActivity.this);
                final String yesStr, noStr, alertMsg;
                switch (language) {
                    case "TC":
                        alertMsg = "開啟用藥通知？";
                        yesStr = "是";
                        noStr = "否";
                        break;
                    case "SC":
                        alertMsg = "开启用药通知？";
                        yesStr = "是";
                        noStr = "否";
                        break;
                    case "EN":
                        alertMsg = "Turn On Drug Reminder?";
                        yesStr = "Yes";
                        noStr = "No";
                        break;
                    default:
                        alertMsg = "";
                        yesStr = "";
                        noStr = "";
                        break;

                }

                builder.setMessage(alertMsg);
                builder.setCancelable(true);

                builder.setPositiveButton(
                        yesStr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // * Setup First Notification time and message *
                                String alarmStr = "";
                                // alarmStr is the human-readable summary returned to the caller:
                                // the start line plus the pattern name appended in each branch.
                                alarmStr += "Start Date : " + AppUtils.dateFmt1.print(dt) + " " + AppUtils.timeFmt12h.print(dt) + "\n";
                                // If the chosen start is already past, for example today at 08:00
                                // when it is now 10:00, each branch moves the first alarm one step
                                // on. Only one step is needed because the calendar rejects any
                                // date before today.
                                DateTime scheduleDatetime = dt;
                                long repeatMills = 0;

                                // Fixed-length periods use a single setRepeating alarm. QOD from a
                                // past 08:00 today first fires two days later at 08:00, then every
                                // 2 × INTERVAL_DAY.
                                if (drug.frequency.equals("QOD")) {
                                    alarmStr += "Every 2 Days";
                                    scheduleDatetime = dt.isBefore(new DateTime()) ? dt.plusDays(2) : dt;
                                    repeatMills = AlarmManager.INTERVAL_DAY * 2;

                                    scheduleNotification(getNotification(drug), scheduleDatetime, repeatMills);
                                }
                                else if (drug.frequency.equals("EVENDAY")) {
                                    alarmStr += "Even Day";
                                    if (dt.isBefore(new DateTime()))
                                        scheduleDatetime = getNextOddEvenDate(dt, true);

                                    // Parity days have no fixed period, so 15 separate one-shot
                                    // alarms are booked instead. Starting on the 28th of a 31-day
                                    // month gives the 28th, 30th, 2nd, 4th and so on, because the
                                    // 31st and the 1st are odd.
                                    for (int i = 0; i < 15; i ++) {
                                        scheduleNotification(getNotification(drug), scheduleDatetime, -1);
                                        scheduleDatetime = getNextOddEvenDate(scheduleDatetime, true);
                                    }

                                }
                                else if (drug.frequency.startsWith("WK")) {
                                    // Same parsing as in the date listener. The repeat period is 7
                                    // × spaceWeek days.
                                    int spaceWeek = Integer.parseInt(drug.frequency.split("WK")[1]);
                                    alarmStr += "Every " + spaceWeek + " Weeks";
                                    scheduleDatetime = dt.isBefore(new DateTime()) ? dt.plusWeeks(spaceWeek) : scheduleDatetime;
                                    repeatMills = AlarmManager.INTERVAL_DAY * 7 * spaceWeek;

                                    scheduleNotification(getNotification(drug), scheduleDatetime, repeatMills);
                                }
                                else if (drug.frequency.equals("Q3D")) {
                                    alarmStr += "Every 3 Days";
                                    scheduleDatetime = dt.isBefore(new DateTime()) ? dt.plusDays(3) : scheduleDatetime;
                                    repeatMills = AlarmManager.INTERVAL_DAY * 3;

                                    scheduleNotification(getNotification(drug), scheduleDatetime, repeatMills);
                                }
                                else if (drug.frequency.equals("Q3M")) {
                                    alarmStr += "Every 3 Months";

                                    // Months differ in length, so four one-shot alarms three
                                    // months apart cover one year instead of one repeating alarm.
                                    if (dt.isBefore(new DateTime()))
                                        scheduleDatetime = scheduleDatetime.plusMonths(3);

                                    for (int i = 0; i < 4; i ++) {
                                        scheduleNotification(getNotification(drug), scheduleDatetime, -1);
                                        scheduleDatetime = scheduleDatetime.plusMonths(3);
                                    }
                                }
                                else if (drug.frequency.equals("ODDDAY")) {
                                    alarmStr += "Odd Day";
                                    if (dt.isBefore(new DateTime()))
                                        scheduleDatetime = getNextOddEvenDate(dt, false);

                                    for (int i = 0; i < 15; i ++) {
                                        scheduleNotification(getNotification(drug), scheduleDatetime, -1);
                                        scheduleDatetime = getNextOddEvenDate(scheduleDatetime, false);
                                    }
                                }
                                else if (drug.frequency.equals("MON")) {
                                    alarmStr += "Every Month";

                                    if (dt.isBefore(new DateTime()))
                                        scheduleDatetime = scheduleDatetime.plusMonths(1);

                                    // Twelve one-shot alarms one month apart cover one year,
                                    // chained with plusMonths from the previous alarm.
                                    for (int i = 0; i < 12; i ++) {
                                        scheduleNotification(getNotification(drug), scheduleDatetime, -1);
                                        scheduleDatetime = scheduleDatetime.plusMonths(1);
                                    }
                                }
                                else if (drug.frequency.equals("48H")) {
                                    alarmStr += "Every 2 Days";
                                    scheduleDatetime = dt.isBefore(new DateTime()) ? dt.plusDays(2) : scheduleDatetime;
                                    repeatMills = AlarmManager.INTERVAL_DAY * 2;
                                    scheduleNotification(getNotification(drug), scheduleDatetime, repeatMills);
                                }
                                else if (drug.frequency.equals("72H")) {
                                    alarmStr += "Every 3 Days";
                                    scheduleDatetime = dt.isBefore(new DateTime()) ? dt.plusDays(3) : scheduleDatetime;
                                    repeatMills = AlarmManager.INTERVAL_DAY * 3;
                                    scheduleNotification(getNotification(drug), scheduleDatetime, repeatMills);
                                }



                                // Send back event
                                Intent data = new Intent();
                                // The caller gets the drug id and the summary. Frequencies that
                                // match no branch still return RESULT_OK with just the start line.
                                data.putExtra("drugId", drugId);
                                data.putExtra("alarmStr", alarmStr);
                                setResult(RESULT_OK, data);
                                finish();

                            }
                        });

                builder.setNegativeButton(
                        noStr,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only dismisses the dialog. The screen stays open and nothing is
                                // scheduled.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button behaves like the back button and the close button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a one-element list holding today's date for TodayDecorator.
     */
    private ArrayList<CalendarDay> getTodayList() {
        ArrayList<CalendarDay> eventList = new ArrayList<CalendarDay>();
        eventList.add(AppUtils.dateTimeToCalendarDay(new DateTime()));

        return eventList;
    }

    /**
     * Walks day by day from dt to one year later and keeps the days whose day-of-month has the
     * wanted parity. For example, an even start on the 30th of a 31-day month gives 30, 2, 4 and
     * so on, skipping 31 and 1.
     */
    private ArrayList<CalendarDay> getOddEvenDayList(boolean isEvenDay) {
        ArrayList<CalendarDay> eventList = new ArrayList<CalendarDay>();
        DateTime startDt = dt;
        DateTime endDt = dt.plusYears(1);

        // Compares against the day-of-month (1-31), not a running day count, so the pattern
        // restarts at each month boundary.
        int compareVal = (isEvenDay) ? 0 : 1;

        while (startDt.isBefore(endDt)){
            if (startDt.getDayOfMonth() % 2 == compareVal)
                eventList.add(AppUtils.dateTimeToCalendarDay(startDt));

            startDt = startDt.plusDays(1);
        }

        return eventList;
    }

    /**
     * Lists dt and then every later date reached by adding interval units ("DAY", "WEEK" or
     * "MONTH") from the previous one, stopping before one year after dt. For example, DAY 3 from
     * Jan 1 gives Jan 1, 4, 7 and so on.
     */
    private ArrayList<CalendarDay> getIntervalList(String unit, int interval) {
        ArrayList<CalendarDay> eventList = new ArrayList<CalendarDay>();
        DateTime startDt = dt;
        DateTime endDt = dt.plusYears(1);


        while (startDt.isBefore(endDt)){
            eventList.add(AppUtils.dateTimeToCalendarDay(startDt));

            if (unit.equals("DAY"))
                startDt = startDt.plusDays(interval);
            else if (unit.equals("WEEK"))
                startDt = startDt.plusWeeks(interval);
            else if (unit.equals("MONTH"))
                startDt = startDt.plusMonths(interval);

        }

        return eventList;
    }

    /**
     * Returns the first day strictly after curDt whose day-of-month has the wanted parity, keeping
     * curDt's time of day. From the 30th with isEven true, the 31st and the 1st are skipped and
     * the 2nd is returned.
     */
    private DateTime getNextOddEvenDate(DateTime curDt, boolean isEven) {
        DateTime nextDt = curDt.plusDays(1);
        int compareVal = (isEven) ? 0 : 1;

        while (nextDt.getDayOfMonth() % 2 != compareVal) {
            nextDt = nextDt.plusDays(1);
        }

        return nextDt;
    }

    /**
     * Books one alarm for the given notification at scheduleDatetime. A repeatMills above zero
     * gives a repeating alarm with that period; callers pass -1 for a single shot.
     */
    private void scheduleNotification(Notification notification, DateTime scheduleDatetime, long repeatMills ) {
        // Version check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel id here must equal the one passed to NotificationCompat.Builder in
            // getNotification. Creating a channel whose id already exists does not reset settings
            // the user has changed.
            NotificationChannel notificationChannel = new NotificationChannel("Harbor Clinic", "MedCheck", NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.setDescription("Notifications regarding Drug Alarm");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Log.d(TAG, "scheduleDatetime: " + AppUtils.datetimeFmt1.print(scheduleDatetime));
        Log.d(TAG, "repeatMills: " + repeatMills);

        // Each alarm gets its own request code from AppUtils. It serves as both the PendingIntent
        // request code and the notification id passed to NotificationPublisher.
        int id = AppUtils.nextRequestCode();
        Log.d(TAG, "scheduleNotification: " + id);
        // The stored tag joins an, the drug id and profileId; the broadcast carries the same tag.
        String notificationTag = drug.an + "_" + drug.id + "_" + profileId;


        // Broadcast intent that posts the notification
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The NotificationPublisher broadcast receives the built Notification plus the drug id,
        // tag, id and image URL as extras.
        notificationIntent.putExtra(NotificationPublisher.DRUG_ID, drug.id); //Get Drug ID
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TAG, notificationTag);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        notificationIntent.putExtra(NotificationPublisher.DRUG_IMAGE, imgUrl);

        // Intents that differ only in extras count as equal, so the distinct request code is what
        // keeps this PendingIntent from matching the one made for an earlier alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock millis from scheduleDatetime and wakes the device when the
        // alarm fires.
        if (repeatMills > 0)
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, scheduleDatetime.getMillis(), repeatMills, broadcast);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleDatetime.getMillis(), broadcast);





        //Update realm
        try {
            // Realm.getDefaultInstance is called once per alarm, so a batch of 15 EVENDAY alarms
            // opens and closes Realm 15 times.
            this.realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Log.d("NOTIFICATION TAG", notificationTag);
                    // One row per booked alarm pairs the shared tag with that alarm's id. A single
                    // tag can therefore map to many ids, such as 15 for ODDDAY.
                    NotificationID notyId = new NotificationID(notificationTag, id);
                    realm.insert(notyId);
                    Log.d("NOTIFICATION ID", String.valueOf(id));
                }
            });
        } finally {
            // The finally block closes the instance even if the transaction throws.
            if (this.realm != null) {
                this.realm.close();
            }
        }

    }


    /**
     * Parses at most the last eight characters as an int. "A1234567890" gives "34567890", a
     * shorter string is parsed whole, and non-digit characters make Integer.valueOf throw
     * NumberFormatException.
     */
    private int getIntFromStr(String value) {
        Log.d(TAG, "getIntFromStr: " + value);
        return Integer.valueOf( value.substring(Math.max(value.length() - 8, 0)) );
    }

    /**
     * Builds the reminder shown when an alarm fires. The content title is the drug description,
     * the sub-text is the profile name plus a localized suffix, and the body is the instruction
     * for the current language.
     */
    private Notification getNotification(Drug drug) {
        String title = profileName;
        String content = "";

        // Indexes match the EN, TC, SC order in which onCreate added the details.
        switch (language) {
            case "TC":
                title += " 用藥提示";
                content = drug.details.get(1).instruction;
                break;
            case "SC":
                title += " 用葯提示";
                content = drug.details.get(2).instruction;
                break;
            case "EN":
                title += " Reminder";
                content = drug.details.get(0).instruction;
                break;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Harbor Clinic");
        builder.setContentTitle(drug.desc);
        builder.setSubText( title );
        builder.setContentText( content );
        builder.setPriority(NotificationCompat.PRIORITY_MAX); //High Priority
        builder.setSmallIcon(R.drawable.ic_action_navigation_bar_pharmacy);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND); // Use default sounds
        // Uses the Picasso bitmap only if it has loaded by the time this notification is built.
        if(imageBitmap != null) {
            builder.setLargeIcon(imageBitmap);
        }
        // Tapping the notification opens ReactMainActivity with initialRoute set to MedHome. The
        // CLEAR_TOP and SINGLE_TOP flags reuse an existing instance instead of stacking a new one.
        Intent notificationIntent = new Intent(this, ReactMainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("initialRoute", "MedHome");
        // Every notification uses request code 0 and an identical Intent here, so all of them
        // resolve to the same content PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }


}
