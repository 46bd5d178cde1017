// Stands in for the app framework m.query (written from its callers): fills @MQBindElement fields.
// A class C with a generated C$MQBinder is bound by it; other classes by reflection. Each field gets
// an element of its declared type (plain MQElement fields: the class the application registered).
package m.query.manager;

import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.main.MQManager;

public class MQBinderManager {

    public interface MQBinder<T> {
        void bind(MQManager $, MQBinderSource source, Object key, T component);

        void unBind(T component);
    }

    /** Finds views under one root; the key is the object whose fields are bound. */
    public static class MQBinderSource {
        private final View root;

        MQBinderSource(View root) {
            this.root = root;
        }

        /** The view with this id under the root, as an element of the type of key's field bound to the id. */
        public MQElement findView(MQManager $, Object key, int id) {
            View view = root.findViewById(id);
            if (view == null) {
                return null;
            }
            for (Class<?> c = key.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    MQBindElement bind = field.getAnnotation(MQBindElement.class);
                    if (bind != null && bind.value() == id) {
                        return element($, field.getType(), view);
                    }
                }
            }
            return $.element(view);
        }
    }

    private static final Map<Class<?>, Object> BINDERS = new ConcurrentHashMap<>();
    private static final Object NO_BINDER = new Object();

    /** Binds the annotated fields of target and of its app superclasses from the views under root. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bind(MQManager $, View root, Object target) {
        MQBinderSource source = new MQBinderSource(root);
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            Object binder = binderOf(c);
            if (binder != NO_BINDER) {
                ((MQBinder) binder).bind($, source, target, target);
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                MQBindElement bind = field.getAnnotation(MQBindElement.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.value());
                try {
                    field.setAccessible(true);
                    field.set(target, view == null ? null : element($, field.getType(), view));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind " + field, e);
                }
            }
        }
    }

    private static Object binderOf(Class<?> c) {
        Object binder = BINDERS.get(c);
        if (binder == null) {
            try {
                Class<?> binderClass = Class.forName(c.getName() + "$MQBinder", true, c.getClassLoader());
                Constructor<?> constructor = binderClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                binder = constructor.newInstance();
            } catch (ClassNotFoundException e) {
                binder = NO_BINDER;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create the binder of " + c.getName(), e);
            }
            BINDERS.put(c, binder);
        }
        return binder;
    }

    private static MQElement element(MQManager $, Class<?> type, View view) {
        if (type == MQElement.class || !MQElement.class.isAssignableFrom(type)) {
            return $.element(view);
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (MQElement) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("m.query.") || name.startsWith("android.") || name.startsWith("java.");
    }
}
