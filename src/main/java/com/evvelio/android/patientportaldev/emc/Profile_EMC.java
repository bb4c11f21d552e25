package com.evvelio.android.patientportaldev.emc;

import io.realm.RealmObject;

public class Profile_EMC extends RealmObject {
    public String id;

    /**
     * EMC patient portal
     **/
    // EMC ticket
    public EMCPatientTicket ticket;
    // Registration Form data
    public PatientRegistrationForm form;

    public Profile_EMC() {
        // Realm-related
    }

    /**
     * The id takes the HKID number. Ticket and form stay null until they are assigned.
     */
    public Profile_EMC(String hkid_no) {
        this.id = hkid_no;
    }
}
