package com.valsanor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: runs the app under Robolectric against the API server stand-in, from the
 * launcher (or the activity named by -Dapp.activity, with extras -Dapp.extras=name=value,name:int=1),
 * lets its requests finish, prints the texts on screen and writes a PNG of it (-Dapp.png).
 * Not a *Test class, so a plain `mvn test` skips it: mvn -q test -Dtest=RunApp [-Dapp.data=file.json]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String name = System.getProperty("app.activity", "com.valsanor.ptedu.main.activity.MainTabActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        String extras = System.getProperty("app.extras", "");
        for (String extra : extras.split(",")) {
            if (extra.contains("=")) {
                String key = extra.substring(0, extra.indexOf('='));
                String value = extra.substring(extra.indexOf('=') + 1);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity activity = start((Class<Activity>) Class.forName(name), intent);
        System.out.println("server: " + baseUrl());
        System.out.println("screen: " + name);
        for (String text : screenTexts(activity)) {
            System.out.println("  " + text);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("app.png", System.getProperty("buildDir", "target") + "/run-app.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
