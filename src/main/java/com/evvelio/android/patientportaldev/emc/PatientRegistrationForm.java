/*
 * Realm-persisted snapshot of a patient registration form, filled by reading the values of an
 * array of form elements at fixed positions.
 */
package com.evvelio.android.patientportaldev.emc;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import me.riddhimanadib.formmaster.model.BaseFormElement;

public class PatientRegistrationForm extends RealmObject {
    /**
     * The HKID number is the primary key, so one stored form per HKID number.
     */
    @PrimaryKey
    // from index = 5
    public String hkid_no;

    // index = 0
    public String english_last_name;

    // index = 1
    public String english_first_name;

    // index = 2
    public String chinese_name;

    // index = 3
    public String sex;

    // index = 6
    public String mobile;

    // index = 7
    public String email;

    // index = 8
    public String address;

    public PatientRegistrationForm() {

    }

    /**
     * fields must hold at least nine elements; index 4 is never read, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public PatientRegistrationForm(BaseFormElement[] fields) {

        // Parsing data
        this.english_last_name = fields[0].getValue();
        this.english_first_name = fields[1].getValue();
        this.chinese_name = fields[2].getValue();
        this.sex = fields[3].getValue();

        this.hkid_no = fields[5].getValue();
        this.mobile = fields[6].getValue();
        this.email = fields[7].getValue();
        this.address = fields[8].getValue();
    }
}
