/*
 * Realm-persisted patient profile record: an id plus lists of Admission and Drug objects, which
 * both constructors create empty so neither list starts null.
 */
package com.evvelio.android.patientportaldev.pha;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Profile_PHA extends RealmObject {
    public String id;

    /**
     * Realm requires a public no-argument constructor to build instances when reading stored
     * objects.
     */
    public Profile_PHA(){
        admissions = new RealmList<Admission>();
        drugs = new RealmList<Drug>();
    }

    public Profile_PHA(String profileID){
        admissions = new RealmList<Admission>();
        drugs = new RealmList<Drug>();
        this.id=profileID;
    }

    public RealmList<Admission> admissions;
    public RealmList<Drug> drugs;

}
