// Stand-in for the lolodev permissions wrapper's PermissionWrapper, written for this project: it
// asks Android for the permissions through the activity and hands the answer to the callback.
package lolodev.permissionswrapper.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack;

/**
 * Asks the hosting activity for all listed permissions once any is missing, else grants at once;
 * the answer reports the first denied permission or a grant. The context must be a
 * FragmentActivity, as request casts it.
 */
public class PermissionWrapper implements FragmentActivity.OnRequestPermissionsResultCallback {
    private static final int REQUEST_CODE = 7;
    private final Context context;
    private final String[] permissions;
    private final OnRequestPermissionsCallBack callBack;

    private PermissionWrapper(Builder builder) {
        context = builder.context;
        permissions = builder.permissions;
        callBack = builder.callBack;
    }

    public void request() {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                FragmentActivity activity = (FragmentActivity) context;
                activity.setPermissionsCallback(this);
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        callBack.onGrant();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callBack.onDenied(permissions[i]);
                return;
            }
        }
        callBack.onGrant();
    }

    public static class Builder {
        private final Context context;
        private String[] permissions;
        private OnRequestPermissionsCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PermissionWrapper build() {
            return new PermissionWrapper(this);
        }
    }
}
