/*
 * Application entry point that sets up libraries once per process: the photo library, registration
 * of GoldInfoElement through $.binderElementClass, a VM strict-mode policy, logging turned off,
 * Realm with a default configuration, the file downloader and MobSDK.
 */
package com.valsanor.pptedu.main;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import com.awen.photo.Awen;
import com.liulishuo.filedownloader.FileDownloader;
import com.mob.MobSDK;
import com.valsanor.pptedu.config.AppConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import m.query.application.MQApplication;

public class MainApplication extends MQApplication {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void setStrictMode(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Awen.init(this);
        $.binderElementClass(GoldInfoElement.class);
        setStrictMode();
        AppConfig.disableLogging();
        // Realm.init must run before setDefaultConfiguration; deleteRealmIfMigrationNeeded means a
        // schema change wipes the stored database instead of migrating it.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
        FileDownloader.setup(this);
        MobSDK.init(this);
    }
}
