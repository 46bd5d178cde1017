// Stand-in for Realm's io.realm.Realm (Realm Java): an in-memory object store kept for the
// life of the process. Objects are kept as they are (the managed object is the instance that was
// saved), by class and by their "id" field, so changes made to it later are what a query returns.
// Writes apply at once; a transaction only brackets them. Having no file, it needs neither the
// context of init nor the default configuration.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, Map<Object, RealmObject>> store = new LinkedHashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            Map<Object, RealmObject> objects = store.get(object.getClass());
            if (objects == null) {
                objects = new LinkedHashMap<>();
                store.put(object.getClass(), objects);
            }
            objects.put(fieldValue(object, "id"), object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void close() {
    }

    static <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (store) {
            Map<Object, RealmObject> objects = store.get(clazz);
            List<E> list = new ArrayList<>();
            if (objects != null) {
                for (RealmObject object : objects.values()) {
                    list.add(clazz.cast(object));
                }
            }
            return list;
        }
    }

    static void remove(RealmObject object) {
        synchronized (store) {
            Map<Object, RealmObject> objects = store.get(object.getClass());
            if (objects != null) {
                objects.remove(fieldValue(object, "id"), object);
            }
        }
    }

    /**
     * The model's own realmGet$ accessor when it has one (the generated proxy interfaces declare
     * them), else the field itself.
     */
    static Object fieldValue(Object object, String name) {
        try {
            return object.getClass().getMethod("realmGet$" + name).invoke(object);
        } catch (NoSuchMethodException e) {
            // no accessor: read the field
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass().getName());
    }
}
