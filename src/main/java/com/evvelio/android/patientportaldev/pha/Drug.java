/*
 * Realm-persisted drug entry that can also be passed through an Android Parcel and sorted for
 * display. writeToParcel and the Parcel constructor must keep the same field order; details and
 * modify_date are not written, so a Drug read from a Parcel has an empty details list and a null
 * date.
 */
package com.evvelio.android.patientportaldev.pha;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Comparator;
import java.util.Date;

public class Drug extends RealmObject implements Parcelable {

	public static Comparator<Drug> SortComparator = new Comparator<Drug>() {
		@Override
		public int compare(Drug o1, Drug o2) {
			// Operands are swapped so sections sort descending: with sections "A" and "B", the "B"
			// drug comes first.
			int compared = o2.section.compareTo(
					o1.section);
			if (compared == 0) {
				// Equal sections fall back to ascending description order ignoring case; a null
				// section or description throws.
				compared = o1.desc.toUpperCase()
						.compareTo(o2.desc.toUpperCase());
			}
			return compared;
		}
	};

	public String section; // sorted in descending order,
							// then list by alphabet

	public String id;
	public Date modify_date;
	public String an;
	public String desc;
	public String brand;
	public RealmList<DrugDetail> details;
	public String ingredients;
	public String frequency;
	public Boolean prn;
	public String remarks;

	public String alarm;

	public Drug() {
		this.details = new RealmList<>();
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
		Log.d("alarm_2", String.valueOf(this.alarm));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(section);
		dest.writeString(id);
		dest.writeString(an);
		dest.writeString(desc);
		dest.writeString(brand);
		dest.writeString(ingredients);
		dest.writeString(frequency);
		// Tristate byte: 0 for null, 1 for true, 2 for false, matching the decoding in the Parcel
		// constructor.
		dest.writeByte((byte) (prn == null ? 0 : prn ? 1 : 2));
		dest.writeString(remarks);
		dest.writeString(alarm);
	}

	protected Drug(Parcel in) {
		this.details = new RealmList<>();

		section = in.readString();
		id = in.readString();
		an = in.readString();
		desc = in.readString();
		brand = in.readString();
		ingredients = in.readString();
		frequency = in.readString();
		byte prnN = in.readByte();
		prn = (prnN == 0) ? null : (prnN == 1);
		remarks = in.readString();
		alarm = in.readString();
	}

	public static final Creator<Drug> CREATOR = new Creator<Drug>() {
		@Override
		public Drug createFromParcel(Parcel in) {
			return new Drug(in);
		}

		@Override
		public Drug[] newArray(int size) {
			return new Drug[size];
		}
	};
}
