// Stands in for the app framework m.query (written from its callers): the button callback of the
// alert and confirm dialogs that MQManager shows.
package m.query.module.alert;

public class MQAlert {

    public interface MQOnClickListener {
        void onClick();
    }
}
