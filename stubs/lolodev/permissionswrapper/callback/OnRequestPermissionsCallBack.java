// Stand-in for the lolodev permissions wrapper's OnRequestPermissionsCallBack, written for this
// project.
package lolodev.permissionswrapper.callback;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
