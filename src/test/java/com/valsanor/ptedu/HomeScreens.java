package com.valsanor.ptedu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsanor.AppTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import m.query.widget.base.MQNavBar;
import m.query.widget.tab.MQTabBarLayout;

/** Helpers of the ptedu tests: frames, the nav bar's buttons and tabs. */
abstract class HomeScreens extends AppTestCase {

    /** Lets a few frames pass (layout, drawer animation), then settles the requests. */
    static void frames() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The shown icon buttons of the screen's nav bar, left to right. */
    static List<ImageView> navButtons(Activity activity) {
        List<ImageView> buttons = new ArrayList<>();
        MQNavBar bar = find(activity.getWindow().getDecorView(), MQNavBar.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE) {
                buttons.add((ImageView) child);
            }
        }
        return buttons;
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> titles(MQTabBarLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (MQTabBarLayout.MQTabBarItem item : tabs.getTabItems()) {
            titles.add(item.getTabTitle());
        }
        return titles;
    }

    /** The fragment of the tab at index. */
    static Fragment tab(MQTabBarLayout tabs, int index) {
        return tabs.getTabItems().get(index).getFragment();
    }

    /** The first view under root showing exactly this text. */
    static View viewWithText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the clickable view that holds the text (the text's view or a parent) and settles. */
    static void clickText(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }
}
