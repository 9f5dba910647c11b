// Stand-in for the support library's android.support.v4.widget.DrawerLayout, written for this
// project: its first child is the content, its second the drawer, shown over the content when open.
// A lock holds against the user's drag, which this stand-in doesn't take; openDrawer still opens it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(GONE);
    }

    /**
     * Gravity is ignored here; the library picks the drawer matching it.
     */
    public void openDrawer(int gravity) {
        getChildAt(1).setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        getChildAt(1).setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        return getChildAt(1).getVisibility() == VISIBLE;
    }

    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(0);
        }
    }
}
