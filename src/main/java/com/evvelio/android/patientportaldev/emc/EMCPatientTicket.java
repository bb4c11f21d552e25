/*
 * Realm-persisted ticket record pairing a ticket number with a date string.
 */
package com.evvelio.android.patientportaldev.emc;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EMCPatientTicket extends RealmObject {
    /**
     * The date is the primary key, so at most one stored ticket per date.
     */
    @PrimaryKey
    public String date;

    public String number;

    public EMCPatientTicket() {

    }

    public EMCPatientTicket(String no, String date) {
        this.number = no;
        this.date = date;
    }
}
