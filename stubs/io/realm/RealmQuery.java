// Stand-in for Realm: a query over the in-memory store for one model class. Each equalTo compares
// the Java field of that name (found by reflection, inherited fields included) with equals; all
// conditions must hold.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(findField(fieldName));
        values.add(value);
        return this;
    }

    /** All matches, in the order they were inserted. */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : Realm.storedObjects()) {
            if (clazz.isInstance(object) && matches(object)) {
                matches.add(clazz.cast(object));
            }
        }
        return new RealmResults<>(matches);
    }

    /** The first match in insertion order, or null when nothing matches. */
    public E findFirst() {
        for (RealmObject object : Realm.storedObjects()) {
            if (clazz.isInstance(object) && matches(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            try {
                if (!Objects.equals(fields.get(i).get(object), values.get(i))) {
                    return false;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Try the superclass.
            }
        }
        throw new IllegalArgumentException(
                "Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }
}
