// Stands in for the app framework m.query (written from its callers): the base activity. onCreate
// makes "$", calls the overridable setContentView(onLayout()), binds the @MQBindElement fields from
// the window, then calls onInit(). Layout class names starting with "." are resolved against the
// activity's package and then each enclosing package.
package m.query.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public abstract class MQActivity extends FragmentActivity {

    protected MQManager $;

    protected abstract int onLayout();

    protected abstract void onInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        $ = new MQManager(this);
        super.onCreate(savedInstanceState);
        setContentView(onLayout());
        MQBinderManager.bind($, getWindow().getDecorView(), this);
        onInit();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (name.startsWith(".")) {
            Class<?> viewClass = relativeClass(getClass(), name);
            if (viewClass == null || !View.class.isAssignableFrom(viewClass)) {
                throw new IllegalArgumentException("no view class " + name + " near " + getClass().getName());
            }
            try {
                Constructor<?> constructor = viewClass.getConstructor(Context.class, AttributeSet.class);
                return (View) constructor.newInstance(context, attrs);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("cannot create " + viewClass.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + viewClass.getName(), e);
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * The class a relative name (".view.X") means for a host class: the host's package + name, then
     * each enclosing package + name in turn; null when none exists.
     */
    public static Class<?> relativeClass(Class<?> host, String relativeName) {
        String name = host.getName();
        int dot = name.lastIndexOf('.');
        while (dot > 0) {
            name = name.substring(0, dot);
            try {
                return Class.forName(name + relativeName, false, host.getClassLoader());
            } catch (ClassNotFoundException e) {
                dot = name.lastIndexOf('.');
            }
        }
        return null;
    }
}
