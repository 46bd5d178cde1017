// Stands in for the app framework m.query (written from its callers): a support Fragment whose main
// element (its root view) is set in onCreateElement(), with hooks for when the user first sees it,
// sees it again and stops seeing it (resumed, not hidden, user-visible hint on).
package m.query.fragment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import m.query.main.MQElement;
import m.query.main.MQManager;

public class MQLazyFragment extends Fragment {

    public interface MQLazyFragmentSetElementListener {
        void onFinish(MQElement element);
    }

    protected MQManager $;

    private LayoutInflater inflater;
    private ViewGroup container;
    private View mainView;
    private MQElement mainElement;
    private MQLazyFragmentSetElementListener pendingListener;
    private boolean resumed;
    private boolean userVisible;
    private boolean seen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        $ = new MQManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        mainView = null;
        onCreateElement();
        return mainView;
    }

    protected void onCreateElement() {
    }

    /**
     * Inflates the layout as this fragment's view. The listener gets the root element at once when
     * loadImmediately is true, else just before onFirstUserVisible().
     */
    public void setMainElement(int layoutId, boolean loadImmediately, MQLazyFragmentSetElementListener listener) {
        LayoutInflater layoutInflater = inflater != null ? inflater : getLayoutInflater();
        mainView = layoutInflater.inflate(layoutId, container, false);
        mainElement = $.element(mainView);
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (loadImmediately || seen) {
            listener.onFinish(mainElement);
        } else {
            pendingListener = listener;
        }
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateUserVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateUserVisible();
    }

    private void updateUserVisible() {
        boolean visible = resumed && !isHidden() && getUserVisibleHint();
        if (visible == userVisible) {
            return;
        }
        userVisible = visible;
        if (!visible) {
            onUserInvisible();
        } else if (!seen) {
            seen = true;
            if (pendingListener != null) {
                MQLazyFragmentSetElementListener listener = pendingListener;
                pendingListener = null;
                listener.onFinish(mainElement);
            }
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }
}
