/*
 * Lets the user pick weekdays and an hour for a drug reminder, then sets a weekly repeating alarm
 * for each picked day. onCreate reads the drug and profile from a JSON extra and derives from the
 * frequency code how many days may be ticked. It pre-ticks days read once from the Firebase
 * "pha/frequency" node and wires up the list, slider and buttons. The shared schedule_selected
 * array (index 0 is Monday) and the DateTime dt are read when Done is confirmed. That step calls
 * scheduleNotification once per ticked day, with a Notification from getNotification, and returns
 * a summary string to the caller.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.evvelio.android.patientportaldev.AppUtils;
import com.evvelio.android.patientportaldev.NotificationID;
import com.evvelio.android.patientportaldev.NotificationPublisher;
import com.evvelio.android.patientportaldev.R;
import com.evvelio.android.patientportaldev.ReactMainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugAlarmWeeklyTimetableActivity extends AppCompatActivity {

    private static String TAG = "DrugAlarmTimetableActivity";

    private Drug drug = new Drug();

    public ListView timetable;
    public SeekBar seekBar_timetable_time_control;
    /**
     * Tick state per weekday, from index 0 for Monday to 6 for Sunday; week, schedule, the
     * Firebase pre-selection and withDayOfWeek(position + 1) all use the same indices.
     */
    public boolean [] schedule_selected = {false,false,false,false,false,false,false};
    /**
     * Short day codes joined with " | " into the alarm summary returned to the caller, whatever
     * the display language.
     */
    public String [] week = {"MON","TUE","WED","THU","FRI","SAT","SUN"};
    public TextView btnDone;
    public ImageView btnClose;
    /**
     * Inclusive bounds on how many days may be ticked, set from drug.frequency in onCreate; a
     * limit_up of 0 makes the list ignore taps.
     */
    public int limit_up = 0;
    public int limit_down = 0;
    public ArrayList<String> schedule;
    public WeeklyTimetableAdapter weeklyTimetableAdapter;
    public TextView labelTitle;
    public TextView time_label;
    public Integer drugId;

    /**
     * Slider progress maps to hour (progress - sliderMin + sliderOffset) wrapped at 24, so
     * progress 0 shows 8 AM, matching the default hour.
     */
    public int sliderMin = 0;
    public int sliderMax = 23;
    public int sliderOffset = 8;
    public String time;

    public String language = "TC";
    public Date start_date;
    public Date end_date;

    public String profileName = "";
    public String profileId = "";
    public String imgUrl = "";
    public DateTime dt;

    /**
     * Filled by the Picasso target when the drug image loads; getNotification uses it as the large
     * icon only if it arrived before Done was confirmed.
     */
    public Bitmap imageBitmap = null;


    /**
     * Opened and closed inside each scheduleNotification call.
     */
    private Realm realm;
    DatabaseReference database;


    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the image arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.d(TAG, "onBitmapLoaded: ");
            if (bitmap != null) imageBitmap = bitmap;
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

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drug_alarm_weekly_timetable);

        timetable = (ListView) this.findViewById(R.id.timetable);
        seekBar_timetable_time_control = this.findViewById(R.id.seekBar_timetable_time_control);
        btnDone = this.findViewById(R.id.btnDone);
        btnClose = this.findViewById(R.id.btnClose);
        labelTitle = this.findViewById(R.id.labelTitle);
        time_label = this.findViewById(R.id.time_label);



        Intent intent = getIntent();
        database = FirebaseDatabase.getInstance().getReference("pha");

        // The getString, getInt and getBoolean keys are required, so a missing one throws and
        // skips every assignment after it, leaving those drug fields at their defaults.
        String reactJsonStr = intent.getStringExtra("reactJsonStr");
        Log.d(TAG, "reactJsonStr: " + reactJsonStr);
        try {
            JSONObject json = new JSONObject(reactJsonStr);
            String lang = json.getString("lang");
            this.imgUrl = json.optString("imgUrl");

            // "en" maps to EN, "zh-Hant" to TC, and any other value to SC.
            if (lang.equals("en")) {
                this.language = "EN";
            } else if (lang.equals("zh-Hant")) {
                this.language = "TC";
            } else {
                this.language = "SC";
            }

            drugId = json.getInt("drugId");

            drug.id = json.getString("ino");

            drug.frequency = json.optString("frequency");
            drug.alarm = json.optString("alarm");
            drug.prn = json.getBoolean("prn");

            drug.section = json.optString("section");
            drug.an = json.optString("an");
            drug.desc = json.optString("desc");

            Log.d(TAG, "onCreate: " + drug.frequency);

            // Details are added in EN, TC, SC order; getNotification picks the instruction by
            // index 0, 1 or 2 on that order.
            DrugDetail detail_en = new DrugDetail();
            detail_en.instruction = json.optString("drug_inst_en");

            drug.details.add(detail_en);

            DrugDetail detail_zh_tc = new DrugDetail();
            detail_zh_tc.instruction = json.optString("drug_inst_tc");

            drug.details.add(detail_zh_tc);

            DrugDetail detail_zh_cn = new DrugDetail();
            detail_zh_cn.instruction = json.optString("drug_inst_sc");

            drug.details.add(detail_zh_cn);

            profileName = json.optString("profile_name");
            profileId = json.optString("profile_id");

            // The load runs asynchronously into target, resized to 96 by 96 and center-cropped for
            // the notification icon.
            if(!TextUtils.isEmpty(imgUrl)) Picasso.get().load(imgUrl).resize(96,96).centerCrop().into(target);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Integer defaultHour = 8;

        // dt starts today at 08:00 and the slider only changes its hour; scheduleNotification
        // chooses the day per ticked weekday.
        dt = new DateTime().withTime(defaultHour,0,0,0);
        time_label.setText(AppUtils.timeFmt12h.print(dt));

        // With sliderMin 0 the maximum is 23, giving 24 positions, one per hour.
        seekBar_timetable_time_control.setMax(sliderMax + sliderMin);
        seekBar_timetable_time_control.setProgress(sliderMin);


        // "WK" allows exactly one day; a code ending in "WK" takes its bounds from the leading
        // digits, so "13WK" allows 1 to 3 days and "2WK" exactly 2; a code containing "q" keeps
        // both at 0, as does any other code.
        if ( drug.frequency.equals("WK")) {
            limit_up = 1;
            limit_down = 1;
        }
        else if (drug.frequency.endsWith("WK")) {

            String [] l = drug.frequency.split("WK");

            if (l.length > 0) {
                String num = l[0];
                // Two digits are read as the lower and then the upper bound; a prefix of any other
                // length leaves both bounds at 0.
                if (num.length() == 2){
                    limit_down = Integer.parseInt(num.substring(0,1));
                    limit_up = Integer.parseInt(num.substring(1,2));
                } else if (num.length() == 1){
                    limit_down = Integer.parseInt(num);
                    limit_up = Integer.parseInt(num);
                }
            }
        }
        else if (drug.frequency.contains("q")) {
            limit_down = 0;
            limit_up = 0;
        }

        // Sets the title, button text and the day names shown in the list rows, in the same
        // Monday-first order as schedule_selected.
        switch (language) {
            case "TC":
                labelTitle.setText("設定鬧鐘");

                btnDone.setText("完成");

                schedule = new ArrayList<>(Arrays.asList(
                        "星期一", "星期二", "星期三",
                        "星期四", "星期五", "星期六",
                        "星期日"));

                break;
            case "SC":
                labelTitle.setText("设定闹钟");

                btnDone.setText("完成");

                schedule = new ArrayList<>(Arrays.asList(
                        "星期一", "星期二", "星期三",
                        "星期四", "星期五", "星期六",
                        "星期日"));

                break;
            case "EN":
                labelTitle.setText("Set Alarm");

                btnDone.setText("Done");

                schedule = new ArrayList<>(Arrays.asList(
                        "Mon", "Tue", "Wed",
                        "Thu", "Fri", "Sat",
                        "Sun"));

                break;
        }

        // The adapter receives the shared schedule_selected through setSchedule_selected after
        // every change.
        weeklyTimetableAdapter = new WeeklyTimetableAdapter(getBaseContext(), R.layout.weekly_timetable_row, schedule);


        timetable.setAdapter(weeklyTimetableAdapter);
        timetable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With no upper bound, for example a "q" code, the list is read-only.
                if (limit_up == 0) return;

                int selectCount = getTickCount();

                // Check to see if choice is already marked. if not, then check if the maximum number of
                // ticks have already been used. If true, don't allow the user to tick this row
                if (schedule_selected[position] || selectCount < limit_up) {
                    schedule_selected[position] = !schedule_selected[position];

                    weeklyTimetableAdapter.setSchedule_selected(schedule_selected);
                    weeklyTimetableAdapter.notifyDataSetChanged();
                }

                // Recount after the toggle; Done is enabled only when the count lies within the
                // bounds, so with "13WK" zero ticks disables it and 1 to 3 ticks enable it.
                selectCount = getTickCount();

                if (selectCount < limit_down || selectCount > limit_up) {
                    btnDone.setEnabled(false);
                    btnDone.setTextColor(Color.parseColor("#D7F0FE"));
                }
                else {
                    btnDone.setEnabled(true);
                    btnDone.setTextColor(Color.parseColor("#1986FC"));
                }
            }

        });

        // One-shot read of pha/frequency/<frequency>, where each child holds a day index; indices
        // below 7 are ticked before the list refreshes, and a cancelled read leaves nothing
        // pre-ticked.
        database.child("frequency").child(drug.frequency).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    long number = child.getValue(Long.class);
                    if (number < 7) schedule_selected[(int)number] = true;
                }

                weeklyTimetableAdapter.setSchedule_selected(schedule_selected);
                weeklyTimetableAdapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        seekBar_timetable_time_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 20 gives 20 + 8 = 28, wrapped to 4 and shown as 4 AM; progress
                // 15 gives 23, 11 PM.
                int value = progress - sliderMin + sliderOffset;

                if (value >= 24) value -=24;

                // Keeps the date and replaces the hour, with minutes and seconds always zero.
                dt = dt.withTime(value,0,0,0);

                time_label.setText(AppUtils.timeFmt12h.print(dt));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        btnDone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Asks for confirmation in the current language before scheduling
                        // anything; No just dismisses the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DrugAlarmWeeklyTimetableActivity.this);
                        String title = "";
                        String yes = "";
                        String no = "";
                        switch (language) {
                            case "EN":
                                title = "Turn On Drug Reminder?";
                                yes = "Yes";
                                no = "No";
                                break;
                            case "TC":
                                title = "開啟用藥通知？";
                                yes = "是";
                                no = "否";
                                break;
                            case "SC":
                                title = "开启用药通知？";
                                yes = "是";
                                no = "否";
                                break;

                        }

                        builder.setMessage(title);

                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Sets one weekly alarm per ticked day, each with its own
                                        // Notification, and builds the day summary, so Monday and
                                        // Wednesday ticked give "MON | WED".
                                        boolean isFirst = true;
                                        String s = "";
                                        for (int i = 0; i < schedule_selected.length; i++) {
                                            if (schedule_selected[i]) {
                                                scheduleNotification(getNotification(drug), i);
                                                if (isFirst) {
                                                    s += week[i];
                                                    isFirst = false;
                                                } else {
                                                    s += " | "+ week[i];
                                                }
                                            }
                                        }


                                        // The time text from AppUtils.timeFmt12h is on the first
                                        // line and the day list on the next; the caller gets it
                                        // with drugId under RESULT_OK.
                                        String weeklyTimetableStr = AppUtils.timeFmt12h.print(dt) + "\n" + s;

                                        Intent intent = new Intent();
                                        intent.putExtra("drugId",drugId );
                                        intent.putExtra("alarmStr",weeklyTimetableStr);
                                        setResult(RESULT_OK, intent);

                                        finish();
                                    }
                                });
                        builder.setNegativeButton(no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                });
    }

    /**
     * The toolbar home item acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Counts ticked days, from 0 to 7.
     */
    private int getTickCount () {
        int count = 0;
        for (int i = 0; i < schedule_selected.length; i++) {
            if (schedule_selected[i]) count++;
        }

        return count;
    }


    /**
     * Sets one weekly repeating alarm for the weekday at position, broadcasting to
     * NotificationPublisher, and stores its request code in Realm under the tag.
     */
    private void scheduleNotification(Notification notification, int position) {


        // The channel id must match the one in getNotification's builder; creating a channel that
        // already exists does not add a duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel("Union Hospital", "MedCheck", NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.setDescription("Notifications regarding Drug Alarm");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }



        // Joda numbers Monday 1 to Sunday 7, so position 0 gives Monday of the current week at
        // dt's time.
        DateTime scheduleDatetime = dt.withDayOfWeek(position+1);

        // A past time moves a week ahead so the first alarm is in the future; on a Wednesday at
        // 10:00 with Monday 08:00 picked, it first fires next Monday.
        if (scheduleDatetime.isBefore(new DateTime())) {
            scheduleDatetime = scheduleDatetime.plusWeeks(1);
        }

        Log.d(TAG, "scheduleDatetime: " + AppUtils.datetimeFmt1.print(scheduleDatetime));

        // A fresh request code per alarm keeps each PendingIntent distinct, since intents
        // differing only in extras would otherwise match; the same number is passed on as the
        // notification id.
        int notificationId = AppUtils.nextRequestCode();

        Log.d(TAG, "scheduleNotification: " + notificationId);
        // Stored with the id in Realm, keyed by an, drug id and profile. The broadcast's
        // NOTIFICATION_TAG extra carries the same tag, so the shown reminder can be cancelled by it.
        final String notificationTag = drug.an + "_" + drug.id + "_" + profileId;

        Intent notificationIntent = new Intent(DrugAlarmWeeklyTimetableActivity.this, NotificationPublisher.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra(NotificationPublisher.DRUG_ID, drug.id);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TAG, notificationTag);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        notificationIntent.putExtra(NotificationPublisher.DRUG_IMAGE, this.imgUrl);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(DrugAlarmWeeklyTimetableActivity.this, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP with a seven-day interval repeats on the same weekday and hour and wakes the
        // device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, scheduleDatetime.getMillis(), AlarmManager.INTERVAL_DAY*7, pendingIntent);

        // The finally block closes the instance even if the transaction throws.
        try {
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Log.d("NOTIFICATION TAG", notificationTag);
                    realm.insert(new NotificationID(notificationTag, notificationId));
                    Log.d("NOTIFICATION ID", String.valueOf(notificationId));
                }
            });
        } finally {
            if (realm != null) realm.close();
        }
    }

    /**
     * Parses at most the last eight characters, so "1234567890" gives 34567890; shorter strings
     * are parsed whole, and non-digits throw NumberFormatException.
     */
    private int getIntFromStr(String str) {
        Log.d(TAG, "getIntFromStr: " + str);
        return Integer.valueOf(str.substring(Math.max(str.length() - 8, 0)));
    }

    /**
     * The content title is the drug description, the subtext is the profile name plus a localized
     * suffix, and the text is the instruction in the current language.
     */
    private Notification getNotification (Drug drug) {
        String title = profileName;
        String instruction = "";
        switch (this.language) {
            case "EN":
                title = profileName + " Reminder";
                instruction = drug.details.get(0).instruction;
                break;
            case "TC":
                title = profileName + " 用藥提示";
                instruction = drug.details.get(1).instruction;
                break;
            case "SC":
                title = profileName + " 用葯提示";
                instruction = drug.details.get(2).instruction;
                break;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Union Hospital")
                .setContentTitle(drug.desc)
                .setSubText(title)
                .setContentText(instruction)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_action_navigation_bar_pharmacy)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);

        // The bitmap is present only if Picasso finished loading before this call.
        if (this.imageBitmap != null) {
            builder.setLargeIcon(this.imageBitmap);
        }

        // Tapping the notification opens ReactMainActivity on the MedHome route, and the flags
        // make it reuse an instance already on top instead of stacking a new one.
        builder.setContentIntent(
                PendingIntent.getActivity(
                        this, 0, new Intent(
                                this,
                                ReactMainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .putExtra("initialRoute","MedHome"),
                        PendingIntent.FLAG_IMMUTABLE
                )
        );

        return builder.build();

    }
}
