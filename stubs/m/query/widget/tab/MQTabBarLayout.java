// Stands in for the app framework m.query (written from its callers): a tab bar (CommonTabLayout)
// with a content area that hosts each tab's fragment through the activity's support FragmentManager,
// showing the selected one and hiding the others. Items come from setItems(...) or from the XML
// android:tag "title|.pkg.FragmentClass,title2|.pkg.Other" (a leading "." is relative to the
// activity's package, then each enclosing package). Tabs with icons sit in a row at the bottom,
// text-only tabs in a row on top.
package m.query.widget.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import m.query.activity.MQActivity;
import m.query.main.MQManager;

public class MQTabBarLayout extends LinearLayout {

    public static class MQTabBarItem implements CustomTabEntity {
        private final String title;
        private final int selectedIcon;
        private final int unselectedIcon;
        private final Fragment fragment;

        public MQTabBarItem(String title, int selectedIcon, int unselectedIcon, Fragment fragment) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
            this.fragment = fragment;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    public interface MQTabBarLayoutListener {
        /** Asked before a tab is selected; false keeps the current one. */
        boolean onSelectItem(int index, MQTabBarItem item);

        void onSelectedItem(int index, MQTabBarItem item);

        void onSetItems(List<MQTabBarItem> items);

        void onSetItemsFinish(CommonTabLayout tabLayout);
    }

    private final FrameLayout content;
    private final CommonTabLayout tabLayout;
    private final List<MQTabBarItem> items = new ArrayList<>();
    private int currentItem;
    private MQTabBarLayoutListener listener;

    public MQTabBarLayout(Context context) {
        this(context, null);
    }

    public MQTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        tabLayout = new CommonTabLayout(context);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                select(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (getTag() instanceof String && !((String) getTag()).trim().isEmpty()) {
            setItems(itemsOf((String) getTag()));
        }
    }

    /** Replaces the tabs (their fragments join the content area) and selects the first. */
    public void setItems(List<? extends CustomTabEntity> entities) {
        FragmentTransaction transaction = activity().getSupportFragmentManager().beginTransaction();
        for (MQTabBarItem old : items) {
            if (old.getFragment() != null) {
                transaction.remove(old.getFragment());
            }
        }
        items.clear();
        for (CustomTabEntity entity : entities) {
            items.add(entity instanceof MQTabBarItem ? (MQTabBarItem) entity
                    : new MQTabBarItem(entity.getTabTitle(), entity.getTabSelectedIcon(), entity.getTabUnselectedIcon(), null));
        }
        currentItem = 0;
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = items.get(i).getFragment();
            if (fragment != null) {
                transaction.add(content.getId(), fragment);
                if (i != currentItem) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
        boolean withIcons = false;
        for (MQTabBarItem item : items) {
            withIcons |= item.getTabSelectedIcon() != 0 || item.getTabUnselectedIcon() != 0;
        }
        removeView(tabLayout);
        addView(tabLayout, withIcons ? 1 : 0);
        tabLayout.setTabData(new ArrayList<CustomTabEntity>(items));
        tabLayout.setCurrentTab(currentItem);
        if (listener != null) {
            notifyItems();
        }
    }

    public List<MQTabBarItem> getTabItems() {
        return items;
    }

    public void setCurrentItem(int index) {
        select(index);
    }

    /** Sets the listener; when the tabs already exist it hears onSetItems, onSetItemsFinish and onSelectedItem at once. */
    public void setTabBarLayoutListener(MQTabBarLayoutListener listener) {
        this.listener = listener;
        if (listener != null && !items.isEmpty()) {
            notifyItems();
        }
    }

    private void notifyItems() {
        listener.onSetItems(items);
        listener.onSetItemsFinish(tabLayout);
        if (!items.isEmpty()) {
            listener.onSelectedItem(currentItem, items.get(currentItem));
        }
    }

    private void select(int index) {
        MQTabBarItem item = items.get(index);
        if (listener != null && !listener.onSelectItem(index, item)) {
            tabLayout.setCurrentTab(currentItem);
            return;
        }
        FragmentTransaction transaction = activity().getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = items.get(i).getFragment();
            if (fragment != null) {
                if (i == index) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
        currentItem = index;
        tabLayout.setCurrentTab(index);
        if (listener != null) {
            listener.onSelectedItem(index, item);
        }
    }

    private List<MQTabBarItem> itemsOf(String tag) {
        List<MQTabBarItem> list = new ArrayList<>();
        for (String part : tag.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int bar = part.indexOf('|');
            String title = bar < 0 ? part.trim() : part.substring(0, bar).trim();
            String className = bar < 0 ? "" : part.substring(bar + 1).trim();
            list.add(new MQTabBarItem(title, 0, 0, className.isEmpty() ? null : fragmentOf(className)));
        }
        return list;
    }

    private Fragment fragmentOf(String className) {
        try {
            Class<?> type = className.startsWith(".")
                    ? MQActivity.relativeClass(activity().getClass(), className)
                    : Class.forName(className);
            if (type == null) {
                throw new IllegalArgumentException("no fragment class " + className + " near " + activity().getClass().getName());
            }
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (Fragment) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create the fragment " + className, e);
        }
    }

    private FragmentActivity activity() {
        return new MQManager(getContext()).getActivity(FragmentActivity.class);
    }
}
