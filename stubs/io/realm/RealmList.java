// Stand-in for Realm: a model's to-many field, here simply an ordered, growable list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
