// Stands in for the app framework m.query (written from its callers): named events, app-wide. An
// event fired from one screen reaches the listeners set by every screen still alive.
package m.query.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import m.query.main.MQManager;

public class MQEventManager {

    public interface MQEventListener {
        void onEvent(MQEventOption option);
    }

    public static class MQEventOption {
        MQEventOption() {
        }
    }

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    /** One listener per manager and name: setting the name again replaces it. */
    public static synchronized void setEvent(MQManager owner, String name, MQEventListener listener) {
        Iterator<Registration> it = REGISTRATIONS.iterator();
        while (it.hasNext()) {
            Registration r = it.next();
            if (r.owner == owner && r.name.equals(name)) {
                it.remove();
            }
        }
        if (listener != null) {
            REGISTRATIONS.add(new Registration(owner, name, listener));
        }
    }

    /** Calls, on the calling thread, every live listener of the name; drops those of closed screens. */
    public static void fireEvent(String name) {
        List<Registration> targets = new ArrayList<>();
        synchronized (MQEventManager.class) {
            Iterator<Registration> it = REGISTRATIONS.iterator();
            while (it.hasNext()) {
                Registration r = it.next();
                Activity activity = r.owner.getActivity();
                if (activity != null && activity.isDestroyed()) {
                    it.remove();
                } else if (r.name.equals(name)) {
                    targets.add(r);
                }
            }
        }
        for (Registration r : targets) {
            r.listener.onEvent(new MQEventOption());
        }
    }

    private static class Registration {
        final MQManager owner;
        final String name;
        final MQEventListener listener;

        Registration(MQManager owner, String name, MQEventListener listener) {
            this.owner = owner;
            this.name = name;
            this.listener = listener;
        }
    }
}
