// Stands in for the app framework m.query (written from its callers): the "$" object of activities,
// fragments, adapters and the application. It reaches the host activity (or the application
// context), its views as elements, dialogs, navigation, HTTP, lists, events and utilities.
package m.query.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import m.query.main.optimize.MQRecyclerViewAdapter;
import m.query.manager.MQBinderManager;
import m.query.manager.MQEventManager;
import m.query.manager.MQHttpRequestManager;
import m.query.manager.MQRefreshManager;
import m.query.module.alert.MQAlert;

public class MQManager {

    public static final int VISIBLE = View.VISIBLE;
    public static final int GONE = View.GONE;
    public static final int visible_yes = View.VISIBLE;
    public static final int visible_gone = View.GONE;

    private static final String OK_TEXT = "确定";
    private static final String CANCEL_TEXT = "取消";
    private static final String LOADING_TEXT = "加载中...";
    private static final int DEFAULT_PAGE_SIZE = 20;

    /** The element class that plain MQElement fields and element(...) get (set once by the application). */
    private static volatile Class<? extends MQElement> elementClass = MQElement.class;

    /** One loading dialog per activity, shared by the managers of its fragments and adapters. */
    private static final Map<Activity, Dialog> LOADING = new WeakHashMap<>();

    private final Context context;
    private final Activity activity;

    /** A manager for an activity (or any context inside one), or for the application context. */
    public MQManager(Context context) {
        this.activity = findActivity(context);
        this.context = activity != null ? activity : context;
    }

    public static MQManager instence(Activity activity) {
        return new MQManager(activity);
    }

    public void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void alert(String message) {
        alert(null, message, null);
    }

    public void alert(String title, String message) {
        alert(title, message, null);
    }

    public void alert(String message, MQAlert.MQOnClickListener ok) {
        alert(null, message, ok);
    }

    public void confirm(String message, MQAlert.MQOnClickListener ok, MQAlert.MQOnClickListener cancel) {
        confirm(null, message, OK_TEXT, CANCEL_TEXT, ok, cancel);
    }

    /** A dialog with an ok button and, unless cancelText is null, a cancel button. */
    public void confirm(String title, String message, String okText, String cancelText,
                        MQAlert.MQOnClickListener ok, MQAlert.MQOnClickListener cancel) {
        if (!canShowDialog()) {
            toast(message);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> {
                    if (ok != null) {
                        ok.onClick();
                    }
                });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                if (cancel != null) {
                    cancel.onClick();
                }
            });
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private void alert(String title, String message, MQAlert.MQOnClickListener ok) {
        confirm(title, message, OK_TEXT, null, ok, null);
    }

    private boolean canShowDialog() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Shows the activity's loading dialog (once, however often it is asked). */
    public void openLoading() {
        if (!canShowDialog()) {
            return;
        }
        synchronized (LOADING) {
            Iterator<Activity> it = LOADING.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().isDestroyed()) {
                    it.remove();
                }
            }
            Dialog dialog = LOADING.get(activity);
            if (dialog == null) {
                ProgressDialog progress = new ProgressDialog(activity);
                progress.setMessage(LOADING_TEXT);
                progress.setCanceledOnTouchOutside(false);
                dialog = progress;
                LOADING.put(activity, dialog);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void closeLoading() {
        if (activity == null) {
            return;
        }
        Dialog dialog;
        synchronized (LOADING) {
            dialog = LOADING.remove(activity);
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
    }

    public void clipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public Context getContext() {
        return context;
    }

    /** The host activity; null for the application's manager. */
    public Activity getActivity() {
        return activity;
    }

    /** The host activity as the given type; null when it is not one. */
    public <T> T getActivity(Class<T> type) {
        return type.isInstance(activity) ? type.cast(activity) : null;
    }

    public String packageName() {
        return context.getPackageName();
    }

    public int statusHeight() {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public String stringResId(int resId) {
        return context.getString(resId);
    }

    /** The text (UTF-8) of a file in the assets; null when it cannot be read. */
    public String assetsFile(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The view with this id in the activity's window, as an element; null when there is none. */
    public MQElement element(int id) {
        View view = activity == null ? null : activity.findViewById(id);
        return view == null ? null : element(view);
    }

    /** The view as an element of the registered element class. */
    public MQElement element(View view) {
        if (view == null) {
            return null;
        }
        try {
            Constructor<? extends MQElement> constructor = elementClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + elementClass.getName(), e);
        }
    }

    /** Inflates the layout into the parent (attached as its last child). */
    public void layoutInflateResId(int layoutId, ViewGroup parent) {
        inflater().inflate(layoutId, parent, true);
    }

    /** Fills the @MQBindElement fields of target with the views under root. */
    public void binder(View root, Object target) {
        MQBinderManager.bind(this, root, target);
    }

    /** Registers the MQElement subclass that plain MQElement fields and element(...) get, app-wide. */
    public void binderElementClass(Class<? extends MQElement> type) {
        elementClass = type;
    }

    public void startActivity(Intent intent, int animType) {
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        activity.startActivity(intent);
        activityAnimateType(animType, false);
    }

    public void startActivity(Class<?> activityClass, int animType) {
        startActivity(new Intent(context, activityClass), animType);
    }

    /**
     * Applies the transition of an animation type to the activity that opens (isFinish false) or
     * closes (true): 0 or less none, an even type slides, an odd type fades.
     */
    public void activityAnimateType(int animType, boolean isFinish) {
        if (activity == null) {
            return;
        }
        if (animType <= 0) {
            activity.overridePendingTransition(0, 0);
        } else if (animType % 2 == 0) {
            if (isFinish) {
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
            } else {
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
            }
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public RequestManager imageRequestManager() {
        if (activity instanceof FragmentActivity && !activity.isDestroyed()) {
            return Glide.with((FragmentActivity) activity);
        }
        return Glide.with(context.getApplicationContext());
    }

    public FragmentManager supportFragmentManager() {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public MQUtility util() {
        return MQUtility.instance();
    }

    public <T extends MQRecyclerViewAdapter> MQRefreshManager<T> createRefreshManager(
            Class<T> adapterClass, MQElement recyclerView, MQRefreshManager.MQRefreshListener listener) {
        return createRefreshManager(adapterClass, recyclerView, DEFAULT_PAGE_SIZE, listener);
    }

    /**
     * Makes the adapter (its no-arg constructor, then this manager as its "$"), sets it on the
     * RecyclerView and adds pull-to-refresh and load-more. The first load is the caller's.
     */
    public <T extends MQRecyclerViewAdapter> MQRefreshManager<T> createRefreshManager(
            Class<T> adapterClass, MQElement recyclerView, int pageSize, MQRefreshManager.MQRefreshListener listener) {
        T adapter;
        try {
            Constructor<T> constructor = adapterClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            adapter = constructor.newInstance();
            Field field = MQRecyclerViewAdapter.class.getDeclaredField("$");
            field.setAccessible(true);
            field.set(adapter, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + adapterClass.getName(), e);
        }
        RecyclerView view = recyclerView.toRecycleView();
        view.setAdapter(adapter);
        return new MQRefreshManager<>(adapter, view, pageSize, listener);
    }

    public void get(String url, MQHttpRequestManager.MQHttpRequestListener listener) {
        MQHttpRequestManager.get(url, listener);
    }

    public void post(String url, Map<String, String> params, MQHttpRequestManager.MQHttpRequestListener listener) {
        MQHttpRequestManager.post(url, params, listener);
    }

    public void setEvent(String name, MQEventManager.MQEventListener listener) {
        MQEventManager.setEvent(this, name, listener);
    }

    public void fireEvent(String name) {
        MQEventManager.fireEvent(name);
    }

    private LayoutInflater inflater() {
        return activity != null ? activity.getLayoutInflater() : LayoutInflater.from(context);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
