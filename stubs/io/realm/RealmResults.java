// Stand-in for Realm: the matches of a query, in insertion order, taken when the query ran.
// deleteAllFromRealm removes exactly these objects from the in-memory store and empties the
// results, as a live Realm result would be after the delete.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> matches;

    RealmResults(List<E> matches) {
        this.matches = new ArrayList<>(matches);
    }

    @Override
    public E get(int index) {
        return matches.get(index);
    }

    @Override
    public int size() {
        return matches.size();
    }

    /** Returns true if there was anything to delete. */
    public boolean deleteAllFromRealm() {
        if (matches.isEmpty()) {
            return false;
        }
        Realm.removeFromStore(matches);
        matches.clear();
        return true;
    }
}
