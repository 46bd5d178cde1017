// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar): the fluent status bar set-up.
// init() applies what was asked to the activity's window: content laid out under the status bar,
// a transparent or coloured status bar, dark status bar icons, and resizing for the keyboard.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private Activity activity;

    private boolean transparentBar;

    private boolean keyboardEnable;

    private boolean statusBarDarkFont;

    private int barColorRes;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh instance, so settings from an earlier chain are not kept; the
     * library keeps one instance per activity and returns that one again.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar transparentBar() {
        this.transparentBar = true;
        this.barColorRes = 0;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.statusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar barColor(int barColor) {
        this.barColorRes = barColor;
        this.transparentBar = false;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (statusBarDarkFont) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(visibility);
        if (barColorRes != 0) {
            int color = activity.getColor(barColorRes);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
            if (transparentBar) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void destroy() {
        activity = null;
    }
}
