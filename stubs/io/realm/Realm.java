// Stand-in for Realm: the real library needs an Android-only native library that cannot load on
// this JVM. This keeps one process-wide, in-memory store of inserted objects, in insertion order,
// and runs transactions synchronously on the calling thread.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class Realm {

    /** Guards STORE; held for the whole of a transaction, so writers on other threads wait. */
    private static final Object LOCK = new Object();
    private static final List<RealmObject> STORE = new ArrayList<>();

    private boolean closed;

    private Realm() {
    }

    /** Every instance shares the one process-wide store. */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    /**
     * Runs the body now, on this thread. If it throws, the set of stored objects is put back as it
     * was before the body ran (field changes made to stored objects are not undone) and the
     * exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (LOCK) {
            List<RealmObject> before = new ArrayList<>(STORE);
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                STORE.clear();
                STORE.addAll(before);
                throw e;
            }
        }
    }

    /**
     * Stores the object itself, not a copy, so later changes to it show in queries. Each call adds
     * one entry, as each insert adds one row.
     */
    public void insert(RealmObject object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        synchronized (LOCK) {
            STORE.add(object);
        }
    }

    /** Empties the process-wide store. */
    public void deleteAll() {
        checkOpen();
        synchronized (LOCK) {
            STORE.clear();
        }
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /** A copy of the stored objects, in insertion order. */
    static List<RealmObject> storedObjects() {
        synchronized (LOCK) {
            return new ArrayList<>(STORE);
        }
    }

    /** Removes exactly these instances (compared by identity) from the store. */
    static void removeFromStore(Collection<? extends RealmObject> objects) {
        Set<RealmObject> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.addAll(objects);
        synchronized (LOCK) {
            STORE.removeIf(doomed::contains);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
