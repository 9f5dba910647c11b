// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager, written for
// this project: one row after another.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
