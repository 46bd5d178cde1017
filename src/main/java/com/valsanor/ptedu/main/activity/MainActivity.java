/*
 * Home screen with a side drawer. It sets up the nav bar and a history button, then keeps the
 * drawer locked closed until the loaded config says it may be used. At that point it adds a user
 * icon that opens the drawer, and a listener that refreshes the drawer fragment each time the
 * drawer opens. Independently, it checks two runtime permissions and, if either is denied, shows
 * an alert whose confirm button asks the config service to request them. Analytics tracking is
 * started at the end of onInit.
 */
package com.valsanor.ptedu.main.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;

import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.AppServiceLocator;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;
import com.valsanor.ptedu.core.manager.service.UserAuthManager;
import com.valsanor.ptedu.main.fragment.MyFragment;
import com.valsanor.ptedu.model.user.UserProfile;

import m.query.main.MQElement;
import m.query.module.alert.MQAlert;

public class MainActivity extends BaseMainActivity {


    /**
     * Assigned in onInit; no method in this class reads it.
     */
    UserAuthManager userAuthManager;


    @Override
    protected int onLayout() {
        return R.layout.activity_main;
    }

    /**
     * Keeps the fragment it returns in myFragment so that the drawer listener can call
     * updateUserInfo on it. Each call replaces the stored instance.
     */
    @Override
    public Fragment getLeftFragment() {
        myFragment = new MyFragment();
        return myFragment;
    }

    /**
     * Only delegates to the base class; nothing here is released on destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set only by getLeftFragment. The drawer listener assumes that method has already run when
     * the drawer opens.
     */
    MyFragment myFragment;


    @Override
    protected void onInit() {
        userAuthManager = AppServiceLocator.of($).getUserAuthManager();

        // Back must be pressed twice to leave the app from this screen.
        setPressBackTwiceFinishApp(true);
        initNavBar("首页", false);

        showNavBarRightButton(R.mipmap.nav_icon_history_dark, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                AppServiceLocator.of($).getAnalytics().track("11", "点击首页观看历史");
                LessonPlayHistoryActivity.open($.getActivity(BaseActivity.class));
            }
        });

        // Locked closed first, so the drawer can't be swiped open before the config callback
        // decides to unlock it.
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        AppServiceLocator.of($).getConfigService().loadConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {


                // A cached result unlocks the drawer without reading the config. Otherwise it
                // unlocks only when the config is not in review.
                if (result.isCached() || false == result.getData(UserProfile.class).isReview()) {
                    // Unlocks swiping and enables the layout. The user icon below gives a second
                    // way to open the drawer.
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    getDrawerLayout().setEnabled(true);


                    setNavLeftIcon(R.mipmap.nav_icon_user_dark, new MQElement.MQOnClickListener() {
                        @Override
                        public void onClick(MQElement element) {
                            AppServiceLocator.of($).getAnalytics().track("13", "点击首页用户");

                            // Opens from the left edge, on the same side the user icon sits in the
                            // nav bar.
                            drawerMainLayout.toView(DrawerLayout.class).openDrawer(Gravity.LEFT);

                        }
                    });
                    // Of the four callbacks only onDrawerOpened does work: it refreshes the user
                    // info each time the drawer becomes fully open.
                    getDrawerLayout().addDrawerListener(new DrawerLayout.DrawerListener() {
                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {

                        }

                        @Override
                        public void onDrawerOpened(View drawerView) {
                            myFragment.updateUserInfo();
                        }

                        @Override
                        public void onDrawerClosed(View drawerView) {

                        }

                        @Override
                        public void onDrawerStateChanged(int newState) {

                        }
                    });
                    // Returning false means this listener takes no drag events.
                    getDrawerLayout().setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v, DragEvent event) {


                            return false;
                        }
                    });
                }
                if (false == result.isCached()) {
                    result.getData(UserProfile.class).isAskPermission();


                }
            }
        });


        // Two permissions are checked: external storage write and phone state.
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        boolean permissionDenied = false;
        // Stops at the first denied permission. A single denial is enough to show the prompt.
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_DENIED == ActivityCompat.checkSelfPermission($.getContext(), permission)) {
                permissionDenied = true;
                break;
            }
        }
        if (permissionDenied) {
            // The count in the message comes from the array length, so with the two permissions
            // above it reads 2.
            $.alert("您需要同意获得" + permissions.length + "项系统权限，才可以正常使用哦", new MQAlert.MQOnClickListener() {
                @Override
                public void onClick() {
                    // The result of the request is ignored; the screen does not react to grant or
                    // refusal.
                    AppServiceLocator.of($).getConfigService().requestPermissions(permissions, new ResultCallback() {
                        @Override
                        public void onResult(ApiResult result) {

                        }
                    });
                }
            });
        }

        // Called as the last statement of onInit, after the config and permission callbacks have
        // been registered.
        AppServiceLocator.of($).getAnalytics().start();


    }
}
