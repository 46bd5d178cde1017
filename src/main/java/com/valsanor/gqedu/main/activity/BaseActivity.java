/*
 * Base screen for the app. setContentView picks one of four wrapper layouts by which drawer
 * fragments a subclass returns, calls initViews to look up the wrapper's elements, set up the
 * status bar and add the drawers, then inflates the subclass layout into the wrapper's container.
 * On top of that it builds a nav bar on demand, starts other screens with a shared static
 * animation type, applies an animation when finishing, offers an optional double-back exit and
 * pins the font scale to 1. The nav bar helpers need the wrapper elements, so they work only after
 * setContentView.
 */
package com.valsanor.gqedu.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.valsanor.gqedu.R;
import com.valsanor.ptedu.common.util.KeyboardAdjuster;

import m.query.activity.MQActivity;
import m.query.main.MQElement;
import m.query.widget.base.MQNavBar;

/**
 * 该基础Activity将重写左边与右边侧滑
 */
public abstract class BaseActivity extends MQActivity {

    /**
     * 布局容器
     */
    MQElement contentContainer;
    MQElement mainContainer;
    MQElement bgLayout;
    MQElement boxLayout;
    /**
     * initViews attaches drawer fragments only when this element is non-null.
     */
    MQElement drawerLayout;
    MQElement navTitleContainer;
    MQElement topAdContainer;
    /**
     * 导航条
     */
    MQElement navBar;

    /**
     * 沉浸式
     */
    protected ImmersionBar immersionBar;

    /**
     * 动画效果
     */
    static int animationType = 8;

    // 当前使用的动画是否需要覆盖
    int animationOverride = -1;

    /**
     * Returns animationOverride unless it is -1, the value meaning no override; otherwise the
     * shared static type.
     */
    private int getAnimationType() {
        return animationOverride == -1
                ? animationType : animationOverride;
    }

    /**
     * The field is static, so the type applies to every BaseActivity's launches and finishes until
     * it is reset.
     */
    public static void setAnimationType(int animationType) {
        BaseActivity.animationType = animationType;
    }

    /**
     * 重置动画类型
     */
    public static void resetAnimationType() {
        BaseActivity.animationType = 8;
    }

    /**
     * Set by ensureNavBar; setNavLeftIcon, setNavTitle and setBackNavigation do nothing while it
     * is false.
     */
    boolean navBarShown = false;

    /**
     * Adds the bar to the title container found in initViews and gives it the passed background
     * with dark title and right-text colours.
     */
    void initNavBar(int color) {
        navBar = $.element(new MQNavBar(this));
        navTitleContainer.add(navBar);
        navBar.toNavBar().setBackgroundResource(color);
        navBar.toNavBar().setTitleColorRes(R.color.statusBarTextColorDark);
        navBar.toNavBar().setRightTextColorRes(R.color.statusBarTextColorDark);
        navBar.toNavBar().showStatus();
    }

    public void setNavLeftIcon(int icon, MQElement.MQOnClickListener listener) {
        if (navBarShown) {
            navBar.toNavBar().setLeftIcon(icon);
            navBar.toNavBar().setLeftIconClickListener(listener);
        }
    }

    /**
     * Uses the static type, not the per-instance override, so a value set with setAnimationType
     * affects the next launch.
     */
    public void launchIntent(Intent intent) {
        $.startActivity(intent, animationType);
    }

    public void launchClass(Class<?> clazz) {
        $.startActivity(clazz, animationType);
    }

    public void setNavTitle(String title) {
        if (navBarShown) {
            navBar.toNavBar().setTitle(title);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题文字
     * @param back  是否显示返回
     */
    public void setTitleBar(String title, boolean back) {
        // ensureNavBar must come first, otherwise setNavTitle and setBackNavigation see
        // navBarShown as false and do nothing.
        ensureNavBar();
        setNavTitle(title);

        if (back) {
            setBackNavigation();
        }
        // isImmersive returns true here, so the status area is shown unless a subclass overrides
        // it.
        if (!isImmersive()) {
            getNavBar().hideStatus();
        } else {
            getNavBar().showStatus();
        }
    }

    /**
     * 是否显示沉浸式
     */
    public boolean isImmersive() {
        return true;
    }

    /**
     * Time of the last back press seen by exitOnDoubleBack; starting at 0 puts the first press in
     * the toast branch.
     */
    private long lastBackPressTime = 0L;

    void initViews() {

        contentContainer = $.element(R.id.container);
        navTitleContainer = $.element(R.id.navTitleBarContainer);
        mainContainer = $.element(R.id.mainContainer);
        boxLayout = $.element(R.id.ll_main_box);
        bgLayout = $.element(R.id.ll_main_bg);
        topAdContainer = $.element(R.id.topAdContainer);
        drawerLayout = $.element(R.id.drawer_main_layout);

        // Immersive screens get a keyboard adjuster on the main box, a black background layer and
        // a transparent ImmersionBar with dark status text; non-immersive screens only ask for
        // light status bar styling on API 23 and above.
        if (isImmersive()) {
            KeyboardAdjuster.attach(boxLayout.toView());
            bgLayout.toView().setBackgroundColor($.util().color().parse("#000"));

            immersionBar = ImmersionBar.with(this)
                    .transparentBar()
                    .keyboardEnable(true);
            immersionBar.statusBarDarkFont(true);
            immersionBar.init();

            // 4.4及以上设置透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            // 浅色状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Both drawers are added in one transaction, and a null fragment is skipped, so a missing
        // side never needs its container id.
        if (drawerLayout != null) {
            // 左边与右边侧滑
            Fragment leftDrawer = getLeftFragment();
            android.support.v4.app.FragmentTransaction transaction = $.supportFragmentManager()
                    .beginTransaction();
            if (leftDrawer != null) {
                transaction.add(R.id.left_drawer, leftDrawer);
            }
            Fragment rightDrawer = getRightFragment();
            if (rightDrawer != null) {
                transaction.add(R.id.right_drawer, rightDrawer);
            }
            transaction.commit();
        }
    }

    /**
     * 左边Fragment，如果不需要，请不要实现，那么我们不会附加该ID资源
     */
    public Fragment getLeftFragment() {
        return null;
    }

    /**
     * 右边Fragment，如果不需要，请不要实现，那么我们不会附加该ID资源
     */
    public Fragment getRightFragment() {
        return null;
    }

    // 是否双击返回退出
    boolean doubleBackToExit = false;

    /**
     * 双击退出
     */
    public void exitOnDoubleBack() {
        // A press more than 2000 ms after the previous one counts as a first press again. Example:
        // presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            $.toast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // With double-back exit on, the static type becomes 5 before it is applied;
        // resetAnimationType then sets it back to 8, so the change lasts only for this finish.
        if (this.doubleBackToExit) {
            setAnimationType(5);
        }
        $.activityAnimateType(getAnimationType(), true);
        super.finish();
        resetAnimationType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // immersionBar is created only for immersive screens, hence the null check.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * Creates the bar once per activity but makes it visible on every call.
     */
    public void ensureNavBar() {
        if (!navBarShown) {
            initNavBar(R.color.colorPrimary);
            navBarShown = true;
        }
        navBar.visible(View.VISIBLE);
    }

    public void setBackNavigation() {
        if (navBarShown) {
            navBar.toNavBar().setLeftIcon(R.mipmap.nav_icon_back_dark);
            // The back icon calls finish, so the finish animation still applies.
            navBar.toNavBar().setLeftIconClickListener(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement element) {
                    finish();
                }
            });
        }
    }

    /**
     * Needs ensureNavBar to have run first; navBar is null until then.
     */
    public MQNavBar getNavBar() {
        return navBar.toNavBar();
    }

    /**
     * 去除字体缩放
     */
    @Override
    public Resources getResources() {
        // A font scale other than 1 is forced to 1 so text ignores the user's font size setting.
        // On API 17 and above a configuration context supplies new resources and scaledDensity is
        // set to density; older versions update the existing resources in place.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (resources != null && configuration.fontScale != 1) {
            configuration.fontScale = 1f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        return resources;
    }


    /**
     * 双击后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when doubleBackToExit is on; otherwise default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && this.doubleBackToExit) {
            exitOnDoubleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据侧滑Fragment选择基础布局
     */
    @Override
    public void setContentView(int baseViewId) {

        // The wrapper is chosen by which drawer fragments are non-null: right only, left only,
        // both, or neither; initViews later adds the fragments returned by a second round of
        // calls.
        if (getLeftFragment() == null
                && getRightFragment() != null) { // 右边出现
            super.setContentView(R.layout.activity_navigation_sliding_right);
        } else if (getLeftFragment() != null
                && getRightFragment() == null) { // 左边出现
            super.setContentView(R.layout.activity_navigation_sliding_left);
        } else if (getLeftFragment() != null
                && getRightFragment() != null) { // 左右出现
            super.setContentView(R.layout.activity_navigation_sliding);
        } else {
            super.setContentView(R.layout.activity_navigation_normal);
        }

        // Runs after the wrapper is set, so its ids can be found, and before inflation, which
        // needs contentContainer.
        initViews(); // 初始化布局控制

        // 布局填充
        $.layoutInflateResId(baseViewId
                , contentContainer.toView(ViewGroup.class));
    }
}
