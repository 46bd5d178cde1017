package com.valsanor.pptedu.main;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import com.awen.photo.c_2;
import com.liulishuo.filedownloader.h_2;
import com.mob.MobSDK;
import com.valsanor.pptedu.config.AppConfig;

import io.realm.t;
import io.realm.w;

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
        c_2.a(this);
        $.binderElementClass(GoldInfoElement.class);
        setStrictMode();
        AppConfig.disableLogging();
        t.a(this);
        t.b(new w.a_2().a().b());
        h_2.a(this);
        MobSDK.init(this);
    }
}
