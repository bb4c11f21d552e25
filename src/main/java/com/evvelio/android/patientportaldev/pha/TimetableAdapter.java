/*
 * Supplies list rows that each show one DateTime from the backing list as formatted text. getView
 * reuses recycled row views through a ViewHolder tag, formats the DateTime at the row's position
 * and writes it into the row's time TextView. The isPrn flag, fixed at construction, decides
 * whether the date is printed along with the time. The backing list can be swapped later through
 * the setter.
 */
package com.evvelio.android.patientportaldev.pha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvelio.android.patientportaldev.R;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TimetableAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    private int layoutId;
    /**
     * Backing list of times; getCount and getView both read it, so its size sets the row count.
     */
    private ArrayList<DateTime> mOriginalValues;

    /**
     * Selects a branch in getView; it stays "EN" unless other code changes it.
     */
    String language = "EN";
    /**
     * True adds a year-month-day prefix to each row's time.
     */
    boolean isPrn= false;

    public TimetableAdapter(Context context, int resource, ArrayList<DateTime> objects, boolean isPRN) {

        this.layoutId = resource;
        this.mOriginalValues = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);   //layout inflator
        this.isPrn = isPRN;
    }

    public int getCount() {
        return mOriginalValues.size();
    }

    /**
     * Returns the position itself, not the DateTime at that position.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView textView_time;
        LinearLayout timetable_llContainer;
    }

    /**
     * A null convertView means a fresh row: it is inflated and its views are cached in a
     * ViewHolder tag; otherwise the cached holder is reused and only the text is overwritten.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(layoutId, null);

            holder.timetable_llContainer = (LinearLayout) convertView.findViewById(R.id.timetable_llContainer);

            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        String time;
        // Locale.US keeps the AM/PM marker in English; a 14:05 time prints as "2:05 PM", with the
        // date placed before it in the PRN pattern.
        if(isPrn){
            time =DateTimeFormat.forPattern("yyyy-MM-dd h:mm a").withLocale(Locale.US).print(mOriginalValues.get(position));
        } else {
            time =DateTimeFormat.forPattern("h:mm a").withLocale(Locale.US).print(mOriginalValues.get(position));
        }

        // All three language cases set the same formatted text; any other value sets no text.
        switch(language){

            case "EN":


                holder.textView_time.setText(time);

                break;

            case "TC":


                holder.textView_time.setText(time);

                break;

            case "SC":


                holder.textView_time.setText(time);


                break;



        }

        return convertView;
    }




    public ArrayList<DateTime> getmOriginalValues() {
        return mOriginalValues;
    }

    /**
     * Replaces the list reference rather than copying it; shown rows refresh only after
     * notifyDataSetChanged is called.
     */
    public void setmOriginalValues(ArrayList<DateTime> mOriginalValues) {
        this.mOriginalValues = mOriginalValues;
    }
}
