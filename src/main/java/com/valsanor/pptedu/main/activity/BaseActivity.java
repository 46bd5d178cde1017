/*
 * Base for the app's activities: it wraps each page layout in a shared navigation shell and
 * manages a lazily added nav bar, the immersive status bar, optional side drawers, transition
 * animation types and double-back-to-exit. setContentView picks a shell layout from which drawer
 * fragments exist, calls initViews to look up shell elements and set up the status bar and
 * drawers, then inflates the subclass layout into the container. Nav bar setters act only after
 * ensureNavBar has added the bar. finish applies the page's animation type and then resets the
 * static default.
 */
package com.valsanor.pptedu.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gyf.barlibrary.ImmersionBar;
import com.valsanor.pptedu.R;
import com.valsanor.pptedu.util.WindowHeightFitter;

import m.query.activity.MQActivity;
import m.query.main.MQElement;
import m.query.widget.base.MQNavBar;

public abstract class BaseActivity extends MQActivity {

    /**
     * -1 means unset; getAnimType then falls back to the static default shared by all activities.
     */
    int animType = -1;
    /**
     * Shared by every activity: launch uses it for each start, and finish resets it to 8
     * afterwards.
     */
    static int defaultAnimType = 8;
    /*
     * 当前对象对应的容器对象
     * */
    MQElement mainContainer;

    MQElement containerView;

    MQElement bgView;

    MQElement boxView;

    MQElement navBarContainer;

    MQElement topAdContainer;

    MQElement navBar;

    MQElement drawerLayout;


    /*
     * 当前页面的动画类型，未单独设置时使用全局默认值
     * */
    private int getAnimType() {
        if (animType == -1) {
            return defaultAnimType;
        }
        return animType;
    }

    public static void setDefaultAnimType(int animType) {
        BaseActivity.defaultAnimType = animType;
    }

    public static void resetDefaultAnimType() {
        BaseActivity.defaultAnimType = 8;
    }

    /**
     * Set by ensureNavBar; setNavTitle, setNavLeftIcon and setBackNavigation do nothing until it
     * is true.
     */
    boolean navBarAdded = false;

    /** 添加导航栏 */
    void addNavBar(int resId) {
        navBar = $.element(new MQNavBar(this));
        navBarContainer.add(navBar);
        navBar.toNavBar().setBackgroundResource(resId);
        navBar.toNavBar().setTitleColorRes(R.color.statusBarTextColorDark);
        navBar.toNavBar().setRightTextColorRes(R.color.statusBarTextColorDark);
        navBar.toNavBar().showStatus();
    }

    public void setNavLeftIcon(int resId, MQElement.MQOnClickListener listener) {
        if (navBarAdded) {
            navBar.toNavBar().setLeftIcon(resId);
            navBar.toNavBar().setLeftIconClickListener(listener);
        }
    }

    /*
     * 跳转方法，使用全局的动画标识
     * */
    public void launch(Intent intent) {
        // Uses the static default rather than getAnimType, so a per-instance animType does not
        // change how pages are started.
        $.startActivity(intent, defaultAnimType);
    }

    public void launch(Class<?> tClass) {
        $.startActivity(tClass, defaultAnimType);
    }


    public void setNavTitle(String title) {
        if (navBarAdded) {
            navBar.toNavBar().setTitle(title);
        }
    }

    /*
     * 初始化导航栏
     * */
    public void initNavBar(String title, boolean addBackNavigation) {
        // ensureNavBar must come first, or the title and back-icon calls would be skipped by the
        // navBarAdded check.
        ensureNavBar();
        setNavTitle(title);
        if (addBackNavigation) {
            setBackNavigation();
        }

        if (!useImmersion()) {
            getNavBar().hideStatus();
        } else {
            getNavBar().showStatus();
        }
    }

    public boolean useImmersion() {
        return true;
    }

    /**
     * Runs from setContentView after the shell layout is set, so the R.id lookups resolve against
     * the chosen shell.
     */
    void initViews() {
        //容器
        containerView = $.element(R.id.container);
        /*
         * 导航栏容器对象
         * */
        navBarContainer = $.element(R.id.navTitleBarContainer);
        /*
         * 当前对象对应的容器对象
         * */
        mainContainer = $.element(R.id.mainContainer);

        boxView = $.element(R.id.ll_main_box);

        bgView = $.element(R.id.ll_main_bg);

        topAdContainer = $.element(R.id.topAdContainer);

        drawerLayout = $.element(R.id.drawer_main_layout);


        // Immersive mode: the content box is fitted to the window height, the background is black,
        // bars are transparent with a dark status font and keyboard-aware layout, and from KitKat
        // the status bar is made translucent.
        if (useImmersion()) {


            WindowHeightFitter.attach(boxView.toView());

            bgView.toView().setBackgroundColor($.util().color().parse("#000"));

            //沉浸式处理
            immersionBar = ImmersionBar.with(this)
                    .transparentBar()
                    .keyboardEnable(true);

            immersionBar.statusBarDarkFont(true);
            immersionBar.init();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            // Without immersion only dark status bar icons are requested, which needs Android M or
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //设置状态栏字体为深色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // getLeftFragment and getRightFragment are called again here after setContentView used
        // them to choose the shell, so they must give the same null or non-null answers both
        // times.
        if (drawerLayout != null) {
            Fragment fragmentLeft = getLeftFragment();
            FragmentTransaction transaction = $.supportFragmentManager().beginTransaction();
            if (fragmentLeft != null) {
                transaction.add(R.id.left_drawer, fragmentLeft);
            }
            Fragment fragmentRight = getRightFragment();
            if (fragmentRight != null) {
                transaction.add(R.id.right_drawer, fragmentRight);
            }
            transaction.commit();
        }

    }

    public Fragment getLeftFragment() {
        return null;
    }

    @Override
    public void finish() {
        // With double-back exit the default becomes 5 before the type is read, so a page with
        // unset animType leaves with type 5; resetDefaultAnimType afterwards also discards any
        // default set elsewhere.
        if (doubleBackExit) {
            BaseActivity.setDefaultAnimType(
                    5
            );
        }

        $.activityAnimateType(
                getAnimType(),
                true);
        super.finish();
        BaseActivity.resetDefaultAnimType();
    }

    public Fragment getRightFragment() {
        return null;
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // fontScale is pinned to 1 so the system font size does not resize app text; from API 17
        // resources come from a configuration context and scaledDensity is set to density × 1,
        // e.g. 3.0 gives 3.0, while older versions update the existing Resources in place.
        if (res != null && config.fontScale != 1) {
            //非默认值
            config.fontScale = 1; //设置默认值
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(config);
                res = configurationContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                res.updateConfiguration(config, dm);
            }
        }
        return res;
    }

    /**
     * Adds the bar with a colorPrimary background only on the first call, but makes it visible on
     * every call.
     */
    public void ensureNavBar() {
        if (!navBarAdded) {
            addNavBar(R.color.colorPrimary);
            navBarAdded = true;

        }
        navBar.visible($.VISIBLE);
    }

    public void setBackNavigation() {
        if (navBarAdded) {
            navBar.toNavBar().setLeftIcon(R.mipmap.nav_icon_back_dark);

            navBar.toNavBar().setLeftIconClickListener(new MQElement.MQOnClickListener() {
                @Override
                public void onClick(MQElement element) {
                    finish();
                }
            });
        }
    }

    public MQNavBar getNavBar() {
        return navBar.toNavBar();
    }

    /**
     * Time of the last press that showed the exit hint; starting at 0 makes the first press always
     * show it.
     */
    private long lastBackTime = 0;
    protected boolean doubleBackExit = false;

    /**
     * A second press within 2000 ms finishes: presses at t and t+1500 ms exit, while t and t+2500
     * ms show the hint again and restart the window.
     */
    public void handleBackPress() {
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            $.toast("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    protected ImmersionBar immersionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when doubleBackExit is true; otherwise default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (doubleBackExit) {
                handleBackPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        Fragment fragmentLeft = getLeftFragment();
        Fragment fragmentRight = getRightFragment();

        // Neither drawer gives the normal shell, right only sliding_right, left only sliding_left,
        // both sliding.
        int layoutId = R.layout.activity_navigation_normal;
        if (fragmentLeft == null && fragmentRight != null) {
            layoutId = R.layout.activity_navigation_sliding_right;
        } else if (fragmentLeft != null && fragmentRight == null) {
            layoutId = R.layout.activity_navigation_sliding_left;
        } else if (fragmentLeft != null && fragmentRight != null) {
            layoutId = R.layout.activity_navigation_sliding;
        }
        super.setContentView(layoutId);

        //初始化视图
        initViews();

        // The subclass layout is inflated into the shell's container, so subclass views live
        // inside containerView.
        $.layoutInflateResId(
                layoutResID,
                containerView.toView(ViewGroup.class)
        );
    }
}
