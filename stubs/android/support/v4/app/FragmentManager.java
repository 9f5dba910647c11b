// Stand-in for the support library's android.support.v4.app.FragmentManager, written for this
// project: it keeps the fragment shown in each container.
package android.support.v4.app;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final FragmentActivity activity;
    private final SparseArray<Fragment> added = new SparseArray<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Pauses the fragment in the container, destroys its view and detaches it, then attaches the
     * new one and shows the view it creates there.
     */
    void replace(int containerId, Fragment fragment) {
        Fragment old = added.get(containerId);
        if (old != null) {
            // The library would also stop, destroy and detach it; only these two calls run here.
            old.onPause();
            old.onDestroyView();
            old.activity = null;
        }
        ViewGroup container = activity.findViewById(containerId);
        fragment.activity = activity;
        added.put(containerId, fragment);
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        container.removeAllViews();
        if (view != null) {
            container.addView(view);
        }
    }

    void pauseAll() {
        for (int i = 0; i < added.size(); i++) {
            added.valueAt(i).onPause();
        }
    }
}
