// Stand-in for the support library's android.support.v4.app.FragmentTransaction, written for this
// project: commit() runs the replacements later on the main looper, as the support library does.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final SparseArray<Fragment> replacements = new SparseArray<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        replacements.put(containerViewId, fragment);
        return this;
    }

    public int commit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < replacements.size(); i++) {
                    manager.replace(replacements.keyAt(i), replacements.valueAt(i));
                }
            }
        });
        // Always 0; the library gives -1 without a back stack entry.
        return 0;
    }
}
