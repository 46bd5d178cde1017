// Stands in for the app framework m.query (written from its callers): a RecyclerView adapter over a
// list. Each row is inflated from onLayout(); its holder is the adapter's one static nested
// MQRecyclerViewHolder subclass, made through its no-arg constructor and bound (@MQBindElement) from
// the row view, then handed to onBind.
package m.query.main.optimize;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import m.query.main.MQManager;
import m.query.manager.MQBinderManager;

public abstract class MQRecyclerViewAdapter extends RecyclerView.Adapter<MQRecyclerViewAdapter.MQViewHolder> {

    public static class MQRecyclerViewHolder {
        View view;

        public MQRecyclerViewHolder(View view) {
            this.view = view;
        }
    }

    /** The RecyclerView holder of one row, carrying the row's MQRecyclerViewHolder. */
    public static class MQViewHolder extends RecyclerView.ViewHolder {
        final MQRecyclerViewHolder holder;

        MQViewHolder(View itemView, MQRecyclerViewHolder holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    private static final Map<Class<?>, Constructor<?>> HOLDERS = new ConcurrentHashMap<>();

    protected MQManager $;

    @SuppressWarnings("rawtypes")
    private List dataSource = new ArrayList();

    public MQRecyclerViewAdapter(MQManager $) {
        this.$ = $;
    }

    public abstract int onLayout();

    public abstract void onBind(MQRecyclerViewHolder holder, int position, Object item);

    /** Shows this list (kept, not copied; null shows nothing). */
    @SuppressWarnings("rawtypes")
    public void setDataSource(List dataSource) {
        this.dataSource = dataSource == null ? new ArrayList() : dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public MQViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(onLayout(), parent, false);
        MQRecyclerViewHolder holder;
        try {
            holder = (MQRecyclerViewHolder) holderConstructor(getClass()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the holder of " + getClass().getName(), e);
        }
        holder.view = itemView;
        MQBinderManager.bind($, itemView, holder);
        return new MQViewHolder(itemView, holder);
    }

    @Override
    public void onBindViewHolder(MQViewHolder viewHolder, int position) {
        onBind(viewHolder.holder, position, dataSource.get(position));
    }

    private static Constructor<?> holderConstructor(Class<?> adapterClass) {
        Constructor<?> constructor = HOLDERS.get(adapterClass);
        if (constructor != null) {
            return constructor;
        }
        for (Class<?> c = adapterClass; c != MQRecyclerViewAdapter.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                if (MQRecyclerViewHolder.class.isAssignableFrom(nested)
                        && Modifier.isStatic(nested.getModifiers())
                        && !Modifier.isAbstract(nested.getModifiers())) {
                    try {
                        constructor = nested.getDeclaredConstructor();
                    } catch (NoSuchMethodException e) {
                        throw new IllegalStateException(nested.getName() + " has no no-arg constructor", e);
                    }
                    constructor.setAccessible(true);
                    HOLDERS.put(adapterClass, constructor);
                    return constructor;
                }
            }
        }
        throw new IllegalStateException(adapterClass.getName() + " declares no MQRecyclerViewHolder");
    }
}
