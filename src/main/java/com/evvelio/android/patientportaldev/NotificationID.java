package com.evvelio.android.patientportaldev;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.com_evvelio_android_patientportaldev_NotificationIDRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model holding a notification tag and id, the pair NotificationPublisher posts under. It is
 * Parcelable so it can be carried in intents.
 */
public class NotificationID extends RealmObject implements Parcelable,
        com_evvelio_android_patientportaldev_NotificationIDRealmProxyInterface {
    public String tag;
    public int id;

    public NotificationID() {
        // Realm proxy instances need their object context injected before any field is accessed.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public NotificationID(String tag, int id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag(tag);
        realmSet$id(id);
    }

    /**
     * Reads fields in the order writeToParcel writes them, tag then id; the two methods must
     * change together.
     */
    protected NotificationID(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag(in.readString());
        realmSet$id(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$tag());
        dest.writeInt(realmGet$id());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$tag() {
        return tag;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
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
