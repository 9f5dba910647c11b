// Stand-in for the support library's android.support.v7.widget.helper.ItemTouchHelper, written for
// this project: a horizontal fling across a row, a third of the list's width or more, swipes that
// row in the fling's direction.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    private final SimpleCallback callback;
    private float downX;
    private float downY;

    public ItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        float dx = event.getX() - downX;
        int position = recyclerView.pointToPosition((int) downX, (int) downY);
        int direction = dx > 0 ? RIGHT : LEFT;
        // A swipe happens only on release, once the move reaches a third of the list's width,
        // whereas the library's default threshold is half the row.
        if (position == AdapterView.INVALID_POSITION || Math.abs(dx) < recyclerView.getWidth() / 3f
                || Math.abs(dx) < Math.abs(event.getY() - downY) || (callback.swipeDirs & direction) == 0) {
            return false;
        }
        View row = recyclerView.getChildAt(position - recyclerView.getFirstVisiblePosition());
        callback.onSwiped((RecyclerView.ViewHolder) row.getTag(), direction);
        return true;
    }

    public abstract static class SimpleCallback {
        private final int swipeDirs;

        /**
         * dragDirs is ignored, since this stub has no dragging or onMove.
         */
        public SimpleCallback(int dragDirs, int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }
}
