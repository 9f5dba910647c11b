// Stand-in for the support library's android.support.v4.app.FragmentActivity, written for this
// project: an Activity with a FragmentManager, which pauses its fragments when it pauses and hands
// permission answers to whoever asked for them.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);
    private OnRequestPermissionsResultCallback permissionsCallback;

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public void setPermissionsCallback(OnRequestPermissionsResultCallback callback) {
        permissionsCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsCallback != null) {
            OnRequestPermissionsResultCallback callback = permissionsCallback;
            // Cleared first, so each set callback gets one answer. The library has no such setter.
            permissionsCallback = null;
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragmentManager.pauseAll();
    }
}
