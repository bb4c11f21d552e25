/*
 * A notification tag and numeric id that Realm can store, and that can be passed between
 * components as a Parcelable. writeToParcel writes the tag and then the id. The Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.evvelio.android.patientportaldev;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class NotificationID extends RealmObject implements Parcelable {
    public String tag;
    public int id;

    /**
     * Realm needs a public no-argument constructor to create model instances.
     */
    public NotificationID() {
    }

    public NotificationID(String tag, int id) {
        this.tag = tag;
        this.id = id;
    }

    protected NotificationID(Parcel in) {
        tag = in.readString();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationID> CREATOR = new Creator<NotificationID>() {
        @Override
        public NotificationID createFromParcel(Parcel in) {
            return new NotificationID(in);
        }

        @Override
        public NotificationID[] newArray(int size) {
            return new NotificationID[size];
        }
    };
}
