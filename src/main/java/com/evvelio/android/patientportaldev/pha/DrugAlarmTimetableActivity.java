/*
 * Lets the user pick reminder times for one drug and turns them into alarms. onCreate reads the
 * drug, language and profile from a JSON string extra. It then makes one Firebase read of
 * pha/frequency/<frequency>, which fills the timetable, sets up the seek bar and, for non-PRN
 * drugs, adds a start/end date form. Moving the seek bar shifts every base time by whole hours.
 * After confirming Done, each time goes through scheduleNotification, which sets an AlarmManager
 * broadcast to NotificationPublisher and records its tag and id in Realm; the activity then
 * returns drugId and a summary string. timetableAdapter exists only after the database callback,
 * so the seek bar and Done handlers do nothing before it.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugAlarmTimetableActivity extends AppCompatActivity {

    private static String TAG = "DrugAlarmTimetableActivity";

    public ListView timetable;
    public SeekBar seekBar_timetable_time_control;
    public ImageView btnClose;
    public TextView btnDone;
    DatabaseReference database;
    /**
     * Filled from the launch JSON in onCreate and read by the database callback, the Done handler,
     * scheduleNotification and getNotification. Its details list holds instructions in English,
     * Traditional and Simplified Chinese order, which getNotification reads by index 0, 1 and 2.
     */
    private Drug drug = new Drug();
    public TimetableAdapter timetableAdapter;
    /**
     * Base times before any seek bar shift: the database times for a regular drug, or the next
     * full hour for PRN. onProgressChanged always shifts from this list, so moving the bar back to
     * middle restores the originals. The Done handler uses its size to decide when the last
     * summary entry needs no separator.
     */
    public ArrayList<DateTime> times = new ArrayList<>();
    public Integer drugId;
    public TextView labelTitle;
    public Switch switch_timetable_repeat;
    public RecyclerView view_specific_date;
    public FormBuilder formBuilder;
    /**
     * Date range for specific-date reminders. Both start as the moment the form is built, and the
     * form listener moves end_date up when a new start passes it.
     */
    public Date start_date;
    public Date end_date;
    public TextView textView_timetable_message_1;
    public TextView textView_timetable_message_2;
    /**
     * Form elements built in the database callback, stored at the same index used as each
     * element's tag, 0 for start and 1 for end.
     */
    public BaseFormElement[] items = new BaseFormElement[3];
    /**
     * Seek bar progress that means no shift: a progress p moves every time by p - middle hours. It
     * is the frequency's min limit for a regular drug and 0 for PRN.
     */
    public int middle = 0;

    /**
     * One of EN, TC or SC, chosen from lang in onCreate and read by every switch that picks text
     * or a locale.
     */
    public String language = "TC";
    public String profileName = "";
    public String profileId = "";
    /**
     * Image address from the launch JSON. When non-empty it is loaded into imageBitmap through
     * target, and it is also passed to every alarm intent.
     */
    public String imgUrl = "";
    /**
     * Null until Picasso delivers the image, so notifications built before then carry no large
     * icon.
     */
    public Bitmap imageBitmap = null;

    /**
     * Binds views, parses the launch JSON, builds the date form, starts the one-shot database read
     * that fills the timetable, and wires the seek bar and buttons. Only the database callback
     * creates timetableAdapter, so handlers that use it check for null first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after content is
        // set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drug_alarm_timetable);

        timetable = (ListView) findViewById(R.id.timetable);
        seekBar_timetable_time_control = (SeekBar) findViewById(R.id.seekBar_timetable_time_control);
        textView_timetable_message_1 = (TextView) findViewById(R.id.textView_timetable_message_1);
        textView_timetable_message_2 = (TextView) findViewById(R.id.textView_timetable_message_2);
        switch_timetable_repeat = (Switch) findViewById(R.id.switch_timetable_repeat);
        view_specific_date = (RecyclerView) findViewById(R.id.view_specific_date);
        btnDone = (TextView) findViewById(R.id.btnDone);
        btnClose = (ImageView) findViewById(R.id.btnClose);
        labelTitle = (TextView) findViewById(R.id.labelTitle);

        Intent intent = getIntent();
        // All reads go under the pha node; the frequency lookup below reads
        // pha/frequency/<drug.frequency>.
        database = FirebaseDatabase.getInstance().getReference("pha");
        String reactJsonStr = intent.getStringExtra("reactJsonStr");
        Log.d(TAG, "reactJsonStr: " + reactJsonStr);
        // getString, getInt and getBoolean throw if lang, drugId, ino or prn is missing, which
        // skips the rest of this block. optString instead gives an empty string for a missing key.
        try {
            JSONObject reactJsonObj = new JSONObject(reactJsonStr);
            String lang = reactJsonObj.getString("lang");
            imgUrl = reactJsonObj.optString("imgUrl");
            // Only en and zh-Hant are matched exactly; any other lang value falls to SC.
            if(lang.equals("en")) {
                language = "EN";
            } else if(lang.equals("zh-Hant")) {
                language = "TC";
            } else {
                language = "SC";
            }
            drugId = reactJsonObj.getInt("drugId");
            drug.id = reactJsonObj.getString("ino");
            drug.frequency = reactJsonObj.optString("frequency");
            drug.alarm = reactJsonObj.optString("alarm");
            drug.prn = reactJsonObj.getBoolean("prn");
            drug.section = reactJsonObj.optString("section");
            drug.an = reactJsonObj.optString("an");
            drug.desc = reactJsonObj.optString("desc");
            Log.d(TAG, "onCreate: " + drug.frequency);
            // drug instructions
            DrugDetail drugDetail = new DrugDetail();
            // The three entries must stay in English, Traditional, Simplified order, because
            // getNotification picks them by position.
            drugDetail.instruction = reactJsonObj.optString("drug_inst_en");
            drug.details.add(drugDetail);
            drugDetail = new DrugDetail();
            drugDetail.instruction = reactJsonObj.optString("drug_inst_tc");
            drug.details.add(drugDetail);
            drugDetail = new DrugDetail();
            drugDetail.instruction = reactJsonObj.optString("drug_inst_sc");
            drug.details.add(drugDetail);
            // user profile
            profileName = reactJsonObj.optString("profile_name");
            profileId = reactJsonObj.optString("profile_id");
            // drug image
            if (!TextUtils.isEmpty(imgUrl)) {
                // Loads asynchronously into target, resized to 96 by 96 pixels with a centre crop,
                // for use as the notification's large icon.
                Picasso.get().load(imgUrl).resize(96,96).centerCrop().into(target);
            }

        } catch (JSONException e) {
            // On a parse failure, fields set before the failing key keep their parsed values and
            // the rest keep their defaults; the activity still goes on to build the form and query
            // the database.
            e.printStackTrace();
        }

        // Runs when either date picker changes. The picked value arrives as dd/MM/yy and is parsed
        // to a Date. That Date is kept in start_date or end_date, and the element is rewritten in
        // the MEDIUM date style of the chosen locale.
        formBuilder = new FormBuilder(this, view_specific_date, new OnFormElementValueChangedListener() {
            @Override
            public void onValueChanged(BaseFormElement baseFormElement) {
                Log.d(TAG, "onValueChanged: baseFormElement.getValue(): "+ baseFormElement.getValue());
                Date date = AppUtils.convertStringToDate(baseFormElement.getValue(), "dd/MM/yy");
                // Locale.US is only a fallback for a language outside the three cases.
                Locale locale = Locale.US;
                switch (language) {
                    case "EN":
                        locale = Locale.ENGLISH;
                        break;
                    case "TC":
                        locale = Locale.TRADITIONAL_CHINESE;
                        break;
                    case "SC":
                        locale = Locale.SIMPLIFIED_CHINESE;
                        break;
                }
                // Tag 0 is the start picker, matching items[i].setTag(i) in the database callback.
                if(baseFormElement.getTag() == 0) {
                    // A start earlier than the present moment is replaced by now. When a valid new
                    // start passes end_date, the end is pulled to the same date and form element 1
                    // shows it too.
                    if(date.compareTo(new Date()) >= 0) {
                        start_date = date;
                        String newDate = AppUtils.convertDateToStringWithLocale(date,
                                DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
                        baseFormElement.setValue(newDate);
                        if(start_date.compareTo(end_date) > 0) {
                            end_date = start_date;
                            formBuilder.getFormElement(1).setValue(newDate);
                        }
                    } else {
                        start_date = new Date();
                        baseFormElement.setValue(
                                AppUtils.convertDateToStringWithLocale(
                                        new Date(),
                                        DateFormat.getDateInstance(DateFormat.MEDIUM, locale))
                        );
                    }
                } else if(baseFormElement.getTag() == 1) {
                    // An end date before start_date is replaced by start_date and shown in the
                    // picker.
                    if(date.compareTo(start_date) >= 0) {
                        end_date = date;
                        baseFormElement.setValue(
                                AppUtils.convertDateToStringWithLocale(date,
                                        DateFormat.getDateInstance(DateFormat.MEDIUM, locale))
                        );
                    } else {
                        end_date = start_date;
                        baseFormElement.setValue(
                                AppUtils.convertDateToStringWithLocale(start_date,
                                        DateFormat.getDateInstance(DateFormat.MEDIUM, locale))
                        );
                    }
                }
            }
        });

        // One read of pha/frequency/<frequency>. The code expects a limit child with min and max
        // strings, plus numbered children 0, 1 and so on that hold HH:mm times. The timetable,
        // seek bar range and form are only built when this returns; on cancellation nothing is
        // built.
        database.child("frequency").child(drug.frequency)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The adapter gets times_orig while times keeps the base copies. Both
                        // lists start with equal values but are separate lists.
                        ArrayList<DateTime> times_orig = new ArrayList<DateTime>();
                        Locale locale = Locale.US;
                        switch (language) {
                            case "EN":
                                locale = Locale.ENGLISH;
                                break;
                            case "TC":
                                locale = Locale.TRADITIONAL_CHINESE;
                                break;
                            case "SC":
                                locale = Locale.SIMPLIFIED_CHINESE;
                                break;
                        }
                        /////////////////////////////////// UI Handling START ///////////////////////////////////
                        // Get Drug Alarm Timetable Label
                        switch (language) {
                            case "EN":
                                labelTitle.setText("Set Alarm");
                                switch_timetable_repeat.setText("Select Specific Date");
                                btnDone.setText("Done");
                                // texts
                                if(drug.prn) {
                                    textView_timetable_message_1.setText("This drug should be taken / used when required only the reminder for the next dose can be set. Please refer to the drug label.");
                                } else {
                                    textView_timetable_message_2.setText("The reminder is defaulted as recurrent if no specific date is chosen.");
                                }
                                break;
                            case "SC":
                                labelTitle.setText("设定闹钟");
                                switch_timetable_repeat.setText("预设指定日期");
                                btnDone.setText("完成");
                                if (drug.prn) {
                                    textView_timetable_message_1.setText("由于此药是根据病情需要而服用的，所以只能设定下一次的用药提示，请参阅药物标签。");
                                } else {
                                    textView_timetable_message_2.setText("如没有预设指定日期，提示将会自动重复。");
                                }
                                break;
                            case "TC":
                                labelTitle.setText("設定鬧鐘");
                                switch_timetable_repeat.setText("預設指定日期");
                                btnDone.setText("完成");
                                if (drug.prn) {
                                    textView_timetable_message_1.setText("由於此藥是根據病情需要而服用的，所以只能設定下一次的用藥提示，請參閱藥物標籤。");
                                } else {
                                    textView_timetable_message_2.setText("如沒有預設指定日期，提示將會自動重複。");
                                }
                                break;
                        }
                        // for PRN AND Non-PRN

                        if(!drug.prn) {
                            // for non prn
                            String maxProgress = dataSnapshot.child("limit").child("max").getValue(String.class);
                            String minProgress = dataSnapshot.child("limit").child("min").getValue(String.class);
                            // min and max are strings parsed here; a missing one makes
                            // Integer.valueOf throw NumberFormatException. Example: min 2 and max
                            // 3 give a bar from 0 to 5 that starts at 2, so shifts run from -2 to
                            // +3 hours.
                            middle = Integer.valueOf(minProgress);
                            seekBar_timetable_time_control.setMax(Integer.valueOf(maxProgress) + Integer.valueOf(minProgress));
                            seekBar_timetable_time_control.setProgress(Integer.valueOf(minProgress));
                            // getChildrenCount also counts the limit child, hence the -1. With
                            // three times the node has four children and the loop reads keys 0 to
                            // 2.
                            for(int i=0; i < dataSnapshot.getChildrenCount()-1; i++) {
                                String data = String.valueOf(dataSnapshot.child(String.valueOf(i)).getValue());
                                // Only the hour and minute of these values are used later:
                                // scheduleNotification and the date-range loop both read just
                                // those fields.
                                Date time = AppUtils.convertStringToDate(data, "HH:mm");
                                times.add(new DateTime(time.getTime()));
                                times_orig.add(new DateTime(time.getTime()));
                            }

                            switch_timetable_repeat.setVisibility(View.VISIBLE);
                            // Both listeners apply one rule: the date form shows only while the
                            // switch is on. With the switch on, Done schedules one-shot alarms for
                            // each day of the range; with it off, it schedules daily repeating
                            // alarms.
                            switch_timetable_repeat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int visibility;
                                    if(switch_timetable_repeat.isChecked()) {
                                        visibility = View.VISIBLE;
                                    } else {
                                        visibility = View.INVISIBLE;
                                    }
                                    view_specific_date.setVisibility(visibility);
                                }
                            });
                            switch_timetable_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    int visibility;
                                    if(switch_timetable_repeat.isChecked()) {
                                        visibility = View.VISIBLE;
                                    } else {
                                        visibility = View.INVISIBLE;
                                    }
                                    view_specific_date.setVisibility(visibility);
                                }
                            });
                            // start / end date form
                            start_date = new Date();
                            end_date = start_date;
                            List<BaseFormElement> formItems = new ArrayList<>();
                            // Builds the start picker (i 0) and the end picker (i 1). Each is
                            // titled in the chosen language and shows its date in MEDIUM style,
                            // and its index becomes the tag the form listener switches on.
                            for(int i=0; i<2; i++) {
                                BaseFormElement baseFormElement = null;
                                switch(i) {
                                    case 1:
                                        baseFormElement = FormElementPickerDate.createInstance();
                                        switch (language) {
                                            case "EN":
                                                baseFormElement.setTitle("End : ");
                                                break;
                                            case "TC":
                                                baseFormElement.setTitle("結束 : ");
                                                break;
                                            case "SC":
                                                baseFormElement.setTitle("结束 : ");
                                                break;
                                        }
                                        baseFormElement.setValue(AppUtils.convertDateToStringWithLocale(end_date, DateFormat.getDateInstance(DateFormat.MEDIUM, locale)));
                                        break;
                                    case 0:
                                        baseFormElement = FormElementPickerDate.createInstance();
                                        switch (language) {
                                            case "EN":
                                                baseFormElement.setTitle("Start : ");
                                                break;
                                            case "TC":
                                                baseFormElement.setTitle("開始 : ");
                                                break;
                                            case "SC":
                                                baseFormElement.setTitle("开始 : ");
                                                break;
                                        }
                                        baseFormElement.setValue(AppUtils.convertDateToStringWithLocale(start_date, DateFormat.getDateInstance(DateFormat.MEDIUM, locale)));
                                        break;
                                    default:
                                        baseFormElement = FormElementTextSingleLine.createInstance();
                                }
                                items[i] = baseFormElement;
                                items[i].setTag(i);
                                formItems.add(items[i]);
                            }
                            formBuilder.addFormElements(formItems);
                        } else {
                            // for prn
                            Calendar c = Calendar.getInstance();
                            c.setTime(new Date());
                            c.add(Calendar.HOUR, 1);
                            String nextTime = AppUtils.convertDateToString(c.getTime(), "yyyy/MM/dd HH:00");
                            DateTime dateTime = new DateTime(c.getTime());
                            times.add(dateTime.withTime(dateTime.getHourOfDay(), 0, 0, 0));
                            middle = 0;
                            seekBar_timetable_time_control.setMax(23);
                            seekBar_timetable_time_control.setProgress(0);
                            times_orig.add(dateTime.withTime(dateTime.getHourOfDay(), 0, 0, 0));
                        }
                        // bind array adapter to layout
                        timetableAdapter = new TimetableAdapter(
                                DrugAlarmTimetableActivity.this.getBaseContext(),
                                R.layout.timetable_row, times_orig, drug.prn
                        );
                        timetable.setAdapter(timetableAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Failed to read value
                    }
                });

        // Each move rebuilds the adapter's list as times plus (progress - middle) hours, so shifts
        // do not add up across moves. Example: middle 2, base 08:00 and progress 5 give 11:00;
        // progress 0 gives 06:00. Calendar.add rolls the date across midnight when needed.
        seekBar_timetable_time_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(timetableAdapter != null) {
                    // convert DateTime to Date
                    ArrayList<Date> originalTimes = new ArrayList<Date>();
                    for (DateTime dateTime : times) {
                        originalTimes.add(new Date(dateTime.getMillis()));
                    }
                    // change progress
                    ArrayList<DateTime> newTimes = new ArrayList<DateTime>();
                    for (Date currTime : originalTimes) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currTime);
                        calendar.add(Calendar.HOUR, progress - middle);
                        newTimes.add(new DateTime(calendar.getTime()));
                    }
                    // This replaces the list the Done handler later reads, so alarms and summary
                    // follow the last bar position.
                    timetableAdapter.setmOriginalValues(newTimes);
                    timetableAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // button click events
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Asks for confirmation in the chosen language. Only the positive button schedules alarms
        // and returns a result.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DrugAlarmTimetableActivity.this);
                String title = "";
                String yesLabel = "";
                String noLabel = "";
                switch (language) {
                    case "EN":
                        title = "Turn On Drug Reminder?";
                        yesLabel = "Yes";
                        noLabel = "No";
                        break;
                    case "TC":
                        title = "開啟用藥通知？";
                        yesLabel = "是";
                        noLabel = "否";
                        break;
                    case "SC":
                        title = "开启用药通知？";
                        yesLabel = "是";
                        noLabel = "否";
                        break;
                }
                builder.setMessage(title);
                builder.setCancelable(true);

                builder.setPositiveButton(
                        yesLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The times come from the database callback; until it has
                                // delivered them there is nothing to schedule.
                                if (timetableAdapter == null) {
                                    return;
                                }
                                // schedule notifications
                                String message = "";
                                if (drug.prn) {
                                    // if prn is true then there will only be one time
                                    Date d = new Date(timetableAdapter.getmOriginalValues().get(0).getMillis());
                                    Log.d(TAG, "scheduleNotification: Date d: " + d.toString());
                                    scheduleNotification(getNotification(drug), d);
                                    // The summary for PRN is the dose's date followed by its
                                    // 12-hour time.
                                    message += AppUtils.convertDateToString(d, "yyyy/MM/dd") + " " + AppUtils.timeFmt12h.print(d.getTime());
                                } else if(!switch_timetable_repeat.isChecked()) {
                                    // no close ended start and end
                                    int i = 0;
                                    // With the switch off, scheduleNotification makes each time a
                                    // daily repeating alarm. The summary joins the times with " |
                                    // " and omits it after the last, because the adapter list and
                                    // times have the same length.
                                    for (DateTime time : timetableAdapter.getmOriginalValues()) {
                                        Date d = new Date(time.getMillis());
                                        scheduleNotification(getNotification(drug), d);
                                        String t = AppUtils.timeFmt12h.print(d.getTime());
                                        message += t + (i < times.size()-1 ? " | ": "");
                                        i++;
                                    }
                                } else {
                                    // close ended start and end
                                    DateTime start = new DateTime(start_date).withTime(0, 0, 0, 0);
                                    DateTime end = new DateTime(end_date).withTime(23, 59, 0, 0);
                                    int i = 0;
                                    boolean firstday = true;
                                    while (start.isBefore(end)) {
                                        for (DateTime time : timetableAdapter.getmOriginalValues()) {
                                            Date d = new Date(start.withTime(
                                                    time.getHourOfDay(), time.getMinuteOfHour(), 0, 0).getMillis());
                                            scheduleNotification(getNotification(drug), d);
                                            if(firstday) {
                                                String t = AppUtils.timeFmt12h.print(time.getMillis());
                                                message += t + (i < times.size()-1 ? " | ": "");
                                                i++;
                                            }
                                        }
                                        start = start.plusDays(1);
                                        firstday = false;
                                    }
                                    message += "\n" + AppUtils.convertDateToString(start_date, "yyyy/MM/dd") + " - " + AppUtils.convertDateToString(end_date, "yyyy/MM/dd");
                                }
                                // Returns drugId and the summary as alarmStr to the caller with
                                // RESULT_OK, then closes.
                                Intent intent = new Intent();
                                intent.putExtra("drugId", drugId);
                                intent.putExtra("alarmStr", message);
                                setResult(RESULT_OK, intent);
                                finish();

                            }
                        });

                builder.setNegativeButton(
                        noLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog only; nothing is scheduled and the activity
                                // stays open.
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        });
    }

    /**
     * The toolbar's home arrow behaves like back; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns one time into an alarm that broadcasts to NotificationPublisher with the given
     * notification. It checks the same flags as the Done handler. PRN or a date range gives a
     * one-shot alarm on d's own date. Otherwise it sets a daily repeating alarm at d's hour and
     * minute, starting at the next occurrence. Each alarm that is set gets a new request code and
     * a Realm record.
     */
    private void scheduleNotification(Notification notification, Date d) {

        // Channels exist only from API 26. Creating one with an id that already exists adds no
        // second channel, so repeated calls still leave one. The id must match the one
        // getNotification builds with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String name = "MedCheck";
            String description = "Notifications regarding Drug Alarm";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("Union Hospital", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        Calendar calendar = Calendar.getInstance();
        // A one-shot alarm takes its date from d; in both cases the hour and minute are copied
        // from d below.
        if(drug.prn || switch_timetable_repeat.isChecked()) {
            calendar.setTime(d);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
            // For recurrent reminders only the hour and minute of d count, and the alarm is placed
            // today or tomorrow. For example, at 10:30 a time of 09:00 or 10:15 moves to tomorrow,
            // while 11:00 stays today.
            if(Integer.valueOf(AppUtils.convertDateToString(d, "HHmm"))
                    <= calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)) {
                calendar.add(Calendar.DATE, 1);
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(AppUtils.convertDateToString(d, "HH")));
        calendar.set(Calendar.MINUTE, Integer.valueOf(AppUtils.convertDateToString(d, "mm")));
        // Seconds and milliseconds are cleared so the alarm fires exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.d(TAG, "scheduleNotification: date: " + d.toString());
        Log.d(TAG, "scheduleNotification: calendar: " + calendar.getTime().toString());
        // A one-shot time before now is dropped with no alarm or Realm record. Repeating times
        // were already moved to tomorrow when not later than the current minute, so this check
        // mainly drops past one-shot times.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            Log.d(TAG, "scheduleNotification: past time, skipped");
            return;
        } else {
            // Android treats PendingIntents with the same request code and an equal intent as one,
            // and extras do not count for equality. Every intent here matches apart from extras,
            // so this code alone keeps the alarms from replacing each other.
            int id = AppUtils.nextRequestCode();
            Log.d(TAG, "scheduleNotification: "+ id);
            // The tag combines the drug's an, its id and the profile id. It is stored with the
            // numeric id in Realm so the alarms for this drug and profile can be looked up later,
            // and the broadcast posts the reminder under the same tag.
            final String notificationTag = drug.an + "_" + drug.id + "_" +profileId;
            notificationIntent.putExtra(NotificationPublisher.DRUG_ID, drug.id);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_TAG, notificationTag);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
            notificationIntent.putExtra(NotificationPublisher.DRUG_IMAGE, imgUrl);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // set delivers once; setRepeating fires again every INTERVAL_DAY after the first time.
            if(drug.prn || switch_timetable_repeat.isChecked()) {
                alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), pendingIntent
                );
            } else {
                alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent
                );
            }
            // The transaction's realm parameter hides this field. The field's instance is closed
            // in finally whether or not the transaction succeeds.
            try {
                realm = Realm.getDefaultInstance();
                // use realm transactions blocks as much as possible
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Log.d("NOTIFICATION TAG",notificationTag);
                        // Each record pairs the shared tag with this alarm's request code, so one
                        // drug and profile can map to many ids.
                        realm.insert(new NotificationID(notificationTag, id));
                        Log.d("NOTIFICATION ID",String.valueOf(id));
                    }
                });
            } finally {
                if(realm != null) {
                    realm.close();
                }
            }
        }
    }

    /**
     * Parses at most the last eight characters as an int: 0012345678 gives 12345678, and a string
     * of eight or fewer characters is parsed whole. Non-digit characters make Integer.valueOf
     * throw NumberFormatException.
     */
    private int getIntFromStr(String str) {
        Log.d(TAG, "getIntFromStr: "+str);
        return Integer.valueOf(str.substring(Math.max(str.length() - 8, 0)));
    }

    /**
     * Builds the reminder shown when an alarm fires. drug.desc is the title, the profile name plus
     * a word for reminder in the chosen language is the sub-text, and the body is the instruction
     * in that language. The large icon is set only if the image has loaded by now.
     */
    private Notification getNotification(Drug drug) {
        String content = "";
        String title = profileName;
        switch(language) {
            case "EN":
                title += " Reminder";
                content = drug.details.get(0).instruction;
                break;
            case "TC":
                title += " 用藥提示";
                content = drug.details.get(1).instruction;
                break;
            case "SC":
                title += " 用葯提示";
                content = drug.details.get(2).instruction;
                break;
        }
        // This channel id must be the one created in scheduleNotification, or the notification has
        // no channel on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Union Hospital");
        builder.setContentTitle(drug.desc);
        builder.setSubText(title);
        builder.setContentText(content);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_action_navigation_bar_pharmacy);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        if(imageBitmap != null) {
            builder.setLargeIcon(imageBitmap);
        }
        // intent to launch activity when user clicks the notification
        Intent resultIntent = new Intent(DrugAlarmTimetableActivity.this, ReactMainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.putExtra("initialRoute", "MedHome");
        // Request code 0 and an equal intent give every notification the same PendingIntent, which
        // opens the same screen.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0,
                        resultIntent,PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);

        return builder.build();
    }

    /**
     * Opened and closed inside each scheduleNotification call and not kept between calls.
     */
    private Realm realm;


    /**
     * Picasso keeps only a weak reference to a Target, so holding it in a field keeps it alive
     * until the load ends. A failed load leaves imageBitmap null.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.d(TAG, "onBitmapLoaded: ");
            if(bitmap != null) {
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
}
