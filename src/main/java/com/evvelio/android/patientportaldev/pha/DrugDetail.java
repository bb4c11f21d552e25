package com.evvelio.android.patientportaldev.pha;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.com_evvelio_android_patientportaldev_pha_DrugDetailRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model of a drug's texts in one language, also passed as a Parcelable. Only the six text
 * fields are parcelled, so an unparcelled copy has an empty attachments list.
 */
public class DrugDetail extends RealmObject implements Parcelable,
        com_evvelio_android_patientportaldev_pha_DrugDetailRealmProxyInterface {
    public String instruction;
    public String indications;
    public String administration;
    public String warnings;
    public String effects;
    public String storage;
    public RealmList<String> attachments;

    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    protected DrugDetail(Parcel in) {
        // A Realm proxy needs its object context injected before any setter runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$attachments(new RealmList<>());
        realmSet$instruction(in.readString());
        realmSet$indications(in.readString());
        realmSet$administration(in.readString());
        realmSet$warnings(in.readString());
        realmSet$effects(in.readString());
        realmSet$storage(in.readString());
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

    public DrugDetail() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$attachments(new RealmList<>());
    }

    /**
     * Write order must match the read order in DrugDetail(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$instruction());
        dest.writeString(realmGet$indications());
        dest.writeString(realmGet$administration());
        dest.writeString(realmGet$warnings());
        dest.writeString(realmGet$effects());
        dest.writeString(realmGet$storage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String realmGet$instruction() {
        return instruction;
    }

    @Override
    public void realmSet$instruction(String instruction) {
        this.instruction = instruction;
    }

    @Override
    public String realmGet$indications() {
        return indications;
    }

    @Override
    public void realmSet$indications(String indications) {
        this.indications = indications;
    }

    @Override
    public String realmGet$administration() {
        return administration;
    }

    @Override
    public void realmSet$administration(String administration) {
        this.administration = administration;
    }

    @Override
    public String realmGet$warnings() {
        return warnings;
    }

    @Override
    public void realmSet$warnings(String warnings) {
        this.warnings = warnings;
    }

    @Override
    public String realmGet$effects() {
        return effects;
    }

    @Override
    public void realmSet$effects(String effects) {
        this.effects = effects;
    }

    @Override
    public String realmGet$storage() {
        return storage;
    }

    @Override
    public void realmSet$storage(String storage) {
        this.storage = storage;
    }

    @Override
    public RealmList realmGet$attachments() {
        return attachments;
    }

    @Override
    public void realmSet$attachments(RealmList attachments) {
        this.attachments = attachments;
    }

}
