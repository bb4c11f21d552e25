/*
 * Realm-persisted single boolean flag, false when built with the no-argument constructor.
 */
package com.evvelio.android.patientportaldev.pha;

import io.realm.RealmObject;

public class Agreement extends RealmObject {
    public boolean bool;

    public Agreement() {

    }

    public Agreement(boolean bool) {
        this.bool = bool;
    }
}
