/*
 * Static helpers and shared state used across the app. It holds profile fields and a list of
 * profile names for the life of the process, and Joda-Time formatters. It also parses and formats
 * dates with SimpleDateFormat, decodes Base64 text, saves and loads JPEG bitmaps in the private
 * "imageDir" directory, and hands out request codes. Most helpers are independent of each other.
 * nextRequestCode is synchronized because its counter is shared by every caller.
 */
package com.evvelio.android.patientportaldev;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.evvelio.android.patientportaldev.emc.Profile_EMC;
import com.evvelio.android.patientportaldev.pha.Profile_PHA;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.StorageReference;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AppUtils {

    public static ArrayList<String> profiles_name = new ArrayList<>();
    public static Profile profile;
    public static Profile_PHA profile_pha;
    public static Profile_EMC profile_emc;

    public static String versionName = "v";

    /**
     * Locale.US keeps the AM/PM marker in English whatever the device language, so 14:05 formats
     * as "2:05 PM".
     */
    public static DateTimeFormatter timeFmt12h = DateTimeFormat.forPattern("h:mm a").withLocale(Locale.US);
    public static DateTimeFormatter timeFmt24h = DateTimeFormat.forPattern("HH:mm");
    /**
     * The same pattern that getOldAppJson passes as a string for drug modify dates, for example
     * "2:05 PM" on a day becomes "... 14:05:00".
     */
    public static DateTimeFormatter datetimeFmt1 = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(Locale.US);
    public static DateTimeFormatter dateFmt1 = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);

    DatabaseReference database;
    StorageReference storage;

    private static Realm realm;
    // The last request code handed out, so that a code is never given twice.
    private static int lastRequestCode;

    /**
     * The uptime in milliseconds, raised past the last code handed out, so that alarms scheduled
     * within one millisecond still get their own request codes.
     */
    public static synchronized int nextRequestCode() {
        // Strictly increasing: if the last code was 5000 and the uptime still reads 5000,
        // max(5001, 5000) gives 5001. When the int cast of a long uptime turns negative, the
        // last-plus-one branch wins, so codes keep rising.
        lastRequestCode = Math.max(lastRequestCode + 1, (int) SystemClock.uptimeMillis());
        return lastRequestCode;
    }

    public static boolean isNumeric(String strNum) {
        // The whole string must match: an optional sign, digits, then an optional point with at
        // least one digit. "-12.5" and "+3" pass, while "1.", ".5", "1e3" and "" fail.
        return strNum.matches("[-+]?\\d+(\\.\\d+)?");
    }

    public static String decodeBase64(String string){
        byte[] decodedBytes = new byte[0];
        try {
            // Base64.decode throws IllegalArgumentException on input that is not valid Base64. The
            // resulting bytes become a String in the platform default charset.
            decodedBytes = Base64.decode(string.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
        }
        return new String(decodedBytes);
    }

    /**
     * Uses the device's default time zone, so 15:42:10.250 on a day becomes 00:00:00.000 on that
     * same local day.
     */
    public static Date getZeroTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        date = calendar.getTime();
        return date;
    }
    
    /**
     * Uses the device's default locale. It returns null after printing the stack trace when
     * parsing fails. DateFormat.parse reads from the start and may ignore trailing text, so
     * "2020-01-05xyz" still parses with "yyyy-MM-dd".
     */
    public static Date convertStringToDate(String dateString, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;

        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Locale and time zone come from the caller's formatter; failure gives null, as in
     * convertStringToDate.
     */
    public static Date convertStringToDateWithLocale(String dateString, DateFormat formatter) {
        Date date = null;

        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String convertDateToString(Date date, String format) {
        // Month and day names follow the device locale; pass Locale.US through the three-argument
        // form for fixed English output.
        return convertDateToString(date, format, Locale.getDefault());
    }

    public static String convertDateToString(Date date, String format, Locale locale) {
        // A null date yields "" instead of throwing, which is what getOldAppJson gets for a drug
        // without a modify date.
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
            String dateString = formatter.format(date);
            return dateString;
        }
        return "";
    }

    /**
     * Unlike convertDateToString, there is no null check here.
     */
    public static String convertDateToStringWithLocale(Date date, DateFormat formatter) {
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Codes 0, 1 and 2 only need to differ from one another so results can be told apart.
     */
    public static final int SCAN_BARCODE_ACTION_REQUEST_CODE = 0x00000000;
    public static final int SHOW_TERMS_OF_USE_ACTION_REQUEST_CODE = 0x00000001;
    public static final int SHOW_DRUG_DETAIL_ACTION_REQUEST_CODE = 0x00000002;


    /**
     * Writes a quality-100 JPEG named name into the private "imageDir" directory, replacing any
     * file of the same name. It returns the directory path, not the file path, and returns it even
     * when writing failed.
     */
    public static String saveToInternalStorage(Bitmap bitmapImage, String name, ContextWrapper cw){
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory, name);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                // Logged after the stream is closed, whether or not the write succeeded.
                Log.d("Save Image", String.valueOf(mypath));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    public static Bitmap loadImageFromStorage(String name)
    {
        Bitmap b = null;
        try {
            // Reads name from a fixed absolute directory path. It returns null when the file
            // cannot be opened, or when BitmapFactory cannot decode it.
            File f=new File("/data/user/0/org.exampleclinic.app/app_imageDir/", name);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return b;
    }

    public static CalendarDay dateTimeToCalendarDay(DateTime dateTime) {
        // Only the year, month and day are kept, as seen in the DateTime's own time zone; the time
        // of day is dropped.
        return CalendarDay.from(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
    }
}
