/*
 * Realm-persisted record pairing a profile id with a display name.
 */
package com.evvelio.android.patientportaldev;

import io.realm.RealmObject;

public class Profile extends RealmObject {

    public Profile() {

    }

    public String id;

    public String name;
}
