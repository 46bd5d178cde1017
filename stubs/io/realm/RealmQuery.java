// Stand-in for Realm's io.realm.RealmQuery (Realm Java): conditions on fields, matched against
// the in-memory store of Realm when the query is run.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;

    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    /**
     * The first stored object that meets every condition, or null.
     */
    public E findFirst() {
        List<E> objects = findAll();
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * Every stored object that meets every condition, in the order they were first stored.
     */
    public List<E> findAll() {
        List<E> objects = new ArrayList<>();
        for (E object : Realm.objects(clazz)) {
            boolean matches = true;
            for (String[] condition : conditions) {
                Object value = Realm.fieldValue(object, condition[0]);
                if (value == null ? condition[1] != null : !value.equals(condition[1])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                objects.add(object);
            }
        }
        return objects;
    }
}
