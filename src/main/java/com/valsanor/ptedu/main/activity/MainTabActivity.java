/*
 * Tabbed home screen. After the config load answers, it fills the tab bar with five tabs. The
 * second tab depends on the config: a resource tab, or a template tab when the load failed or the
 * config is in review. The same callback may check two runtime permissions and offer to request
 * them. showJiqiao lets callers switch to the third tab once the tabs exist. Both state-saving
 * overrides are left empty.
 */
package com.valsanor.ptedu.main.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.AppServiceLocator;
import com.valsanor.ptedu.core.callback.ApiResult;
import com.valsanor.ptedu.core.callback.listener.ResultCallback;
import com.valsanor.ptedu.main.ProElement;
import com.valsanor.ptedu.main.fragment.CategoryFragment;
import com.valsanor.ptedu.main.fragment.TabHomeFragment;
import com.valsanor.ptedu.main.fragment.TabHomeJiqiaoFragment;
import com.valsanor.ptedu.main.fragment.TabMubanFragment;
import com.valsanor.ptedu.main.fragment.TabMyFragment;
import com.valsanor.ptedu.main.fragment.TabResourceFragment;
import com.valsanor.ptedu.model.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;
import m.query.module.alert.MQAlert;
import m.query.widget.tab.MQTabBarLayout;

public class MainTabActivity extends BaseMainActivity {


    /**
     * Stays null until the binder fills it; showJiqiao checks for that.
     */
    @MQBindElement(R.id.tab_bar_main)
    ProElement tab_bar_main;

    @Override
    protected int onLayout() {
        return R.layout.activity_main_tab;
    }


    @Override
    protected void onInit() {
        initNavBar($.stringResId(R.string.home_title), false);
        showNavBarRightButton(R.mipmap.nav_icon_history_dark, new MQElement.MQOnClickListener() {
            @Override
            public void onClick(MQElement element) {
                AppServiceLocator.of($).getAnalytics().track("11", "点击首页观看历史");
                LessonPlayHistoryActivity.open($.getActivity(BaseActivity.class));
            }
        });
        // Back must be pressed twice to leave the app from this screen.
        setPressBackTwiceFinishApp(true);


        // The tab bar stays empty until this callback runs, so callers switching tabs must wait
        // for it.
        AppServiceLocator.of($).getConfigService().loadConfig(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Tab order is fixed: 首页 at index 0, then 资源 or 模板 at 1, 小技巧 at 2, 做图教程 at 3 and
                // 我的 at 4.
                List<CustomTabEntity> listItems = new ArrayList<>();

                listItems.add(new MQTabBarLayout.MQTabBarItem("首页", R.mipmap.tab_icon_home_select, R.mipmap.tab_icon_home_unselect, new TabHomeFragment()));
                // 资源 appears only when the config load succeeded and the config is not in review.
                // A failed load or a config in review gets 模板.
                if (result.isSuccess() && !result.getData(UserProfile.class).isReview()) {
                    listItems.add(new MQTabBarLayout.MQTabBarItem("资源", R.mipmap.tab_icon_book_select, R.mipmap.tab_icon_book_unselect, new TabResourceFragment()));
                } else {
                    listItems.add(new MQTabBarLayout.MQTabBarItem("模板", R.mipmap.tab_icon_muban_select, R.mipmap.tab_icon_muban_unselect, new TabMubanFragment()));
                }
                // Uses the same icon pair as the 资源 tab.
                listItems.add(new MQTabBarLayout.MQTabBarItem("小技巧", R.mipmap.tab_icon_book_select, R.mipmap.tab_icon_book_unselect, new TabHomeJiqiaoFragment()));
                listItems.add(new MQTabBarLayout.MQTabBarItem("做图教程", R.mipmap.tab_icon_faxian_select, R.mipmap.tab_icon_faxian_unselect, new CategoryFragment()));
                listItems.add(new MQTabBarLayout.MQTabBarItem("我的", R.mipmap.tab_icon_my_select, R.mipmap.tab_icon_my_unselect, new TabMyFragment()));

                // Each call builds new fragment instances, so every config answer gives a fresh
                // set of tab fragments.
                tab_bar_main.toView(MQTabBarLayout.class).setItems(listItems);
                // The permission prompt is shown only for a successful load of a config that asks
                // for permissions.
                if (result.isSuccess() && result.getData(UserProfile.class).isAskPermission()) {
                    // The same two permissions as on the other home screen: external storage write
                    // and phone state.
                    final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
                    boolean permissionDenied = false;
                    // Stops at the first denied permission; a single denial is enough to show the
                    // prompt.
                    for (String permission : permissions) {
                        if (PackageManager.PERMISSION_DENIED == ActivityCompat.checkSelfPermission($.getContext(), permission)) {
                            permissionDenied = true;
                            break;
                        }
                    }
                    if (permissionDenied) {
                        // With the two permissions above the message shows 2, taken from the array
                        // length.
                        $.alert("您需要同意获得" + permissions.length + "项系统权限，才可以正常使用哦", new MQAlert.MQOnClickListener() {
                            @Override
                            public void onClick() {
                                // The outcome of the request is ignored here.
                                AppServiceLocator.of($).getConfigService().requestPermissions(permissions, new ResultCallback() {
                                    @Override
                                    public void onResult(ApiResult result) {

                                    }
                                });
                            }
                        });
                    }

                }

            }
        });


        // Runs at the end of onInit, after the config callback has been registered.
        AppServiceLocator.of($).getAnalytics().start();
    }

    /**
     * Switches to index 2, the 小技巧 tab in the order built above. It does nothing before the field
     * is bound or before the tabs have been set.
     */
    public void showJiqiao() {
        if (null != tab_bar_main) {
            // The size check of at least 3 ensures index 2 exists. With the five tabs built above
            // it always passes once they are set.
            if (tab_bar_main.toView(MQTabBarLayout.class).getTabItems() != null && tab_bar_main.toView(MQTabBarLayout.class).getTabItems().size() >= 3) {
                tab_bar_main.toView(MQTabBarLayout.class).setCurrentItem(2);
            }
        }
    }

    /**
     * Does not call super, so the framework's default saving of view and fragment state is skipped
     * for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The persistable variant is overridden the same way and saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
