// Stands in for the app framework m.query (written from its callers): the application base class;
// its static "$" (a manager on the application context) is ready once super.onCreate() returned.
package m.query.application;

import android.app.Application;

import m.query.main.MQManager;

public class MQApplication extends Application {

    public static MQManager $;

    @Override
    public void onCreate() {
        super.onCreate();
        $ = new MQManager(this);
    }
}
