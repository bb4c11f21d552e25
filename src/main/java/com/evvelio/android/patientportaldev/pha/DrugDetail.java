/*
 * Holds a drug's text sections, stored by Realm and passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the six string fields in the same order, which
 * must stay matched. attachments is not written, so it comes back as an empty list.
 */
package com.evvelio.android.patientportaldev.pha;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;

public class DrugDetail extends RealmObject implements Parcelable {
    public String instruction;
    public String indications;
    public String administration;
    public String warnings;
    public String effects;
    public String storage;
    public RealmList<String> attachments;

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected DrugDetail(Parcel in) {
        attachments = new RealmList<>();
        instruction = in.readString();
        indications = in.readString();
        administration = in.readString();
        warnings = in.readString();
        effects = in.readString();
        storage = in.readString();
    }

    public static final Creator<DrugDetail> CREATOR = new Creator<DrugDetail>() {
        @Override
        public DrugDetail createFromParcel(Parcel in) {
            return new DrugDetail(in);
        }

        @Override
        public DrugDetail[] newArray(int size) {
            return new DrugDetail[size];
        }
    };

    /**
     * Realm requires a public no-argument constructor.
     */
    public DrugDetail() {
        attachments = new RealmList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
        dest.writeString(indications);
        dest.writeString(administration);
        dest.writeString(warnings);
        dest.writeString(effects);
        dest.writeString(storage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
