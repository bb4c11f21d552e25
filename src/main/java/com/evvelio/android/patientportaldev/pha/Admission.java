/*
 * Realm-persisted record pairing an id with a list of strings.
 */
package com.evvelio.android.patientportaldev.pha;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Admission extends RealmObject {
	public String id;

	public RealmList<String> list;

	/**
	 * Both constructors start with an empty list, never null.
	 */
	public Admission() {
		this.list = new RealmList<>();
	}

    public Admission(String id) {
	    this.list = new RealmList<>();
        this.id = id;
    }
}
