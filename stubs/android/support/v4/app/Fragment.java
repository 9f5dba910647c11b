// Stand-in for the support library's android.support.v4.app.Fragment, written for this project:
// a screen part that FragmentManager puts into a container of its FragmentActivity.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public Resources getResources() {
        // When detached this throws NullPointerException; the library throws
        // IllegalStateException.
        return activity.getResources();
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }
}
