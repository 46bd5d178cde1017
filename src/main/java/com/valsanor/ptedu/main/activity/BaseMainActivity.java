package com.valsanor.ptedu.main.activity;

import android.support.v4.widget.DrawerLayout;

import com.valsanor.pptedu.main.activity.BaseActivity;
import com.valsanor.ptedu.R;
import com.valsanor.ptedu.core.AppServiceLocator;
import com.valsanor.ptedu.core.manager.service.ConfigService;
import com.valsanor.ptedu.main.ProElement;

import m.query.annotation.MQBindElement;
import m.query.main.MQElement;

/**
 * The base of the home and sign-in screens: a right nav-bar button, press back twice to leave, the
 * drawer (when the screen has a left fragment) and the answer to a permission request.
 */
public abstract class BaseMainActivity extends BaseActivity {

    @MQBindElement(R.id.drawer_main_layout)
    ProElement drawerMainLayout;

    public void showNavBarRightButton(int icon, MQElement.MQOnClickListener listener) {
        getNavBar().setRightIcon(icon);
        getNavBar().setRightIconClickListener(listener);
    }

    public void setPressBackTwiceFinishApp(boolean pressBackTwiceFinishApp) {
        doubleBackExit = pressBackTwiceFinishApp;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerMainLayout.toView(DrawerLayout.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ConfigService.REQUEST_PERMISSIONS) {
            AppServiceLocator.of($).getConfigService().onPermissionsResult(grantResults);
        }
    }
}
