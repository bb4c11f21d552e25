/*
 * Supplies one list row per weekday label, showing the label plus a selection marker. getView
 * reuses recycled rows through a ViewHolder tag and sets the label from the weekdays list. Marker
 * visibility comes from a boolean array set separately through setSchedule_selected and indexed by
 * row position. Until that array is set, getView leaves each marker's visibility as it already is.
 */
package com.evvelio.android.patientportaldev.pha;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvelio.android.patientportaldev.R;

import java.util.ArrayList;

public class WeeklyTimetableAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    private int layoutId;
    private ArrayList<String> weekdays;
    String language = "EN";

    /**
     * Parallel to weekdays by index: entry i marks row i as selected, so the array must be at
     * least as long as weekdays.
     */
    private boolean[] schedule_selected;

    public WeeklyTimetableAdapter(Context context, int resource, ArrayList<String> Weekdays) {

        this.layoutId = resource;
        this.weekdays = Weekdays;
        this.context = context;
        inflater = LayoutInflater.from(context);   //layout inflator
    }

    public int getCount() {
        return weekdays.size();
    }

    /**
     * Returns the position itself, not the weekday string.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    private class ViewHolder {
        TextView weekday;
        ImageView imgSelected;
    }

    /**
     * A null convertView is inflated fresh and its views cached in a tag; otherwise the cached
     * holder is reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(layoutId, null);

            holder.weekday = (TextView) convertView.findViewById(R.id.weekday);
            holder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        String weekday = weekdays.get(position);


        holder.weekday.setText(weekday);

        // With no array set, visibility is not touched, so a row keeps its layout default or its
        // recycled state.
        if (schedule_selected != null){
            if (schedule_selected[position]){
                //show the selection marker
                holder.imgSelected.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE keeps the marker's space in the layout, so labels stay aligned whether
                // or not a day is selected.
                holder.imgSelected.setVisibility(View.INVISIBLE);
            }
        }



        return convertView;
    }

    public boolean[] getSchedule_selected() {
        return schedule_selected;
    }

    /**
     * Stores the caller's array by reference; shown rows update only after notifyDataSetChanged is
     * called.
     */
    public void setSchedule_selected(boolean[] schedule_selected) {
        this.schedule_selected = schedule_selected;
    }
}
